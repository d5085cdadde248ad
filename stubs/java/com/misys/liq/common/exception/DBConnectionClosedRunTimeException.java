/*
 * Stand-in for LoanIQ's runtime (com.misys.liq), written from this project's callers.
 * It is not the real library.
 */
package com.misys.liq.common.exception;

public class DBConnectionClosedRunTimeException extends RuntimeException {

    public DBConnectionClosedRunTimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
