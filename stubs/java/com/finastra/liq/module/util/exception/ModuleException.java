/*
 * Stand-in for LoanIQ's module library (com.finastra.liq), written from this project's callers.
 * It is not the real library.
 */
package com.finastra.liq.module.util.exception;

public class ModuleException extends Exception {

    private final String code;

    public ModuleException(String message) {
        this(message, null, null);
    }

    public ModuleException(String message, String code, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
