/*
 * Stand-in for LoanIQ's module library (com.finastra.liq), written from this project's callers.
 * It is not the real library.
 */
package com.finastra.liq.module.util.core;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CommonUtility {

    public static String encode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value, "UTF-8");
    }
}
