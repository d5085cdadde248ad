/*
 * Stand-in for LoanIQ's module library (com.finastra.liq), written from this project's callers.
 * It is not the real library.
 */
package com.finastra.liq.module.data.response;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.finastra.liq.module.data.common.LiqBusinessObjects;

import lombok.Data;

@Data
public class ResponseData {
    private Response response;

    @JsonIgnore
    public boolean isResponseSuccess() {
        return response != null && response.isSuccess();
    }

    @Data
    public static class Response {
        private boolean success;
        private String message;
        private Result result;
    }

    @Data
    public static class Result {
        private LiqBusinessObjects liqBusinessObjects;
    }
}
