/*
 * Stand-in for LoanIQ's module library (com.finastra.liq), written from this project's callers.
 * It is not the real library.
 */
package com.finastra.liq.module.util.core.model;

import lombok.Data;

@Data
public class SyncResponse {
    private String formId;
    private String status;
    private String errorMessage;
}
