/*
 * Stand-in for LoanIQ's runtime (com.misys.liq), written from this project's callers.
 * It is not the real library.
 */
package com.misys.liq.infrastructure;

import java.util.Calendar;
import java.util.Date;

/** A time of day to the second. */
public class LiqTime {

    public static final Class clazz = new Class();

    private int hours;
    private int minutes;
    private int seconds;

    public int getHours() {
        return hours;
    }

    public int getMinutes() {
        return minutes;
    }

    public int getSeconds() {
        return seconds;
    }

    public LiqTime hours(int hours, int minutes, int seconds) {
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
        return this;
    }

    public static class Class {

        public LiqTime fromDate(Date date) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return new LiqTime().hours(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                    calendar.get(Calendar.SECOND));
        }

        public Object newStObject() {
            return new LiqTime();
        }
    }
}
