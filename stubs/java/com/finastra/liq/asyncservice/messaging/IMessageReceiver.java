/*
 * Stand-in for LoanIQ's async message library (com.finastra.liq.asyncservice), written from this
 * project's callers. It is not the real library: its one message system, "file", keeps each queue as a
 * folder under async.messageServers and each message as a JSON file, so that another process can answer.
 */
package com.finastra.liq.asyncservice.messaging;

import java.io.IOException;

public interface IMessageReceiver {
    /** Takes the oldest message off the queue, waiting up to timeoutMillis; null when none came. */
    Object receive(String queueName, int timeoutMillis) throws IOException, InterruptedException;
}
