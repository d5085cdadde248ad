/*
 * Offers two lookups, each keyed by application and tenant identifiers, and each returns null
 * rather than an empty map.
 */
package com.ixmetra.module.util.security;

import java.util.Map;

public class AdminActionsHandler {

    public AdminActionsHandler() {

    }

   public Map getCodeTables(String applicationId,String tenantId) {
        return null;
    }

    public Map getSystemParameters(String applicationId,String tenantId) {
        return null;
    }
}
