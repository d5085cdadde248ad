/*
 * Supplies a new random UUID string as an object id on each call.
 */
package com.ixmetra.module.util.concurrency.handler;

import jakarta.inject.Singleton;

import java.util.UUID;

@Singleton
public class ConcurrencyHandler {

    public static String getObjectId() {
    	return UUID.randomUUID().toString();
    }
}
