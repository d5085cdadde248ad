/*
 * Stand-in for LoanIQ's module library (com.finastra.liq), written from this project's callers.
 * It is not the real library.
 */
package com.finastra.liq.module.util.log;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LoggingManager {

    private static final Logger LOGGER = LogManager.getLogger("com.finastra.liq.module");

    public static void logInfo(String message) {
        LOGGER.info(message);
    }

    public static void logDebug(Object message) {
        LOGGER.debug(message);
    }

    public static void logTrace(String message) {
        LOGGER.trace(message);
    }

    public static void logError(String message, Throwable throwable) {
        LOGGER.error(message, throwable);
    }
}
