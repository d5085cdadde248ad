/*
 * Result of a query, read by blocking until its result list is complete.
 */
package com.ixmetra.module.jr.handler;

import java.util.List;

public interface IServerResult {
    List waitUntilComplete();
    List waitUntilCompleteNoTrimBlanks();
    void setProtracted();
}
