/*
 * Stand-in for the Smalltalk runtime that JRResult was ported from (com.sxsy.smtj), written from this
 * project's callers. It is not the real library.
 */
package com.sxsy.smtj.utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CollectionUtility {

    public static List<Object> listWith(Object... elements) {
        return new ArrayList<>(Arrays.asList(elements));
    }
}
