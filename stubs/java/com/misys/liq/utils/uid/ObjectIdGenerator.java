/*
 * Stand-in for LoanIQ's runtime (com.misys.liq), written from this project's callers.
 * It is not the real library.
 */
package com.misys.liq.utils.uid;

import java.util.UUID;

public class ObjectIdGenerator {

    public static String nextId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
