/*
 * Stand-in for the Smalltalk runtime that JRResult was ported from (com.sxsy.smtj), written from this
 * project's callers. It is not the real library.
 */
package com.sxsy.smtj.utilities;

public class StringUtility {

    /** Fills %1, %2, ... of the pattern with the arguments. */
    public static String bindWith(String pattern, Object... arguments) {
        String text = pattern;
        for (int i = arguments.length; i >= 1; i--) {
            text = text.replace("%" + i, String.valueOf(arguments[i - 1]));
        }
        return text;
    }
}
