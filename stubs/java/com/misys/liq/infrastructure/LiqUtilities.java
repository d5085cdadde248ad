/*
 * Stand-in for LoanIQ's runtime (com.misys.liq), written from this project's callers.
 * It is not the real library.
 */
package com.misys.liq.infrastructure;

import java.util.Calendar;
import java.util.Date;

public class LiqUtilities {

    /** Sets the time of day of the date to the given time, to the second. */
    public static void setTime(Date date, LiqTime time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, time.getHours());
        calendar.set(Calendar.MINUTE, time.getMinutes());
        calendar.set(Calendar.SECOND, time.getSeconds());
        calendar.set(Calendar.MILLISECOND, 0);
        date.setTime(calendar.getTimeInMillis());
    }
}
