/*
 * Stand-in for LoanIQ's in-process SQL layer (com.misys.liq.j2sql), written from this project's callers.
 * It is not the real library.
 */
package com.misys.liq.j2sql.model;

import lombok.Data;

@Data
public class SqlRequest {
    private final int transactionId;
    private final boolean allowLogging;
    private String clientType;
    private String sqlFunction;
    private boolean transactionRequired;
    private SqlParameter[] sqlParameter;

    public void setIsTransactionRequired() {
        this.transactionRequired = true;
    }
}
