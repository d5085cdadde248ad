/*
 * Stand-in for LoanIQ's module library (com.finastra.liq), written from this project's callers.
 * It is not the real library.
 */
package com.finastra.liq.module.data.request;

import com.finastra.liq.module.data.common.LiqBusinessObjects;

import java.util.TreeMap;

import lombok.Data;

@Data
public class RequestData {
    private Header header;
    private Attributes attributes;

    @Data
    public static class Header {
        private String userId;
        private String formId;
        private TreeMap<String, String> exportColumnNames;
    }

    @Data
    public static class Attributes {
        private LiqBusinessObjects liqBusinessObjects;
    }
}
