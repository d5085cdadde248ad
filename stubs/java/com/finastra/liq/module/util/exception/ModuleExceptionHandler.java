/*
 * Stand-in for LoanIQ's module library (com.finastra.liq), written from this project's callers.
 * It is not the real library.
 */
package com.finastra.liq.module.util.exception;

public class ModuleExceptionHandler {

    public static void throwException(String message) throws ModuleException {
        throw new ModuleException(message);
    }

    public static void throwException(String message, String code, Throwable cause) throws ModuleException {
        throw new ModuleException(message, code, cause);
    }
}
