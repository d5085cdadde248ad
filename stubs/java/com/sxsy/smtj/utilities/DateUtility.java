/*
 * Stand-in for the Smalltalk runtime that JRResult was ported from (com.sxsy.smtj), written from this
 * project's callers. It is not the real library.
 */
package com.sxsy.smtj.utilities;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class DateUtility {

    private static final ThreadLocal<LocaleSpecificDateHandler> DATE_CONTEXT =
            ThreadLocal.withInitial(LocaleSpecificDateHandler::new);

    public static ThreadLocal<LocaleSpecificDateHandler> getDateContext() {
        return DATE_CONTEXT;
    }

    public static class LocaleSpecificDateHandler {
        public final DateFormat SQL_STAMP_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    }
}
