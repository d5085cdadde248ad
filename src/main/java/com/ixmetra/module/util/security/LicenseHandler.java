/*
 * Offers a license lookup by application, tenant and user that returns null for any input.
 */
package com.ixmetra.module.util.security;

import java.util.Map;

public class LicenseHandler {

    public LicenseHandler() {
    }
    /**
     * This is an instance method, so a caller needs a handler already, and each call builds a
     * separate one.
     */
    public LicenseHandler getInstance() {
    	return new LicenseHandler();
    }
    
    public Map getLicense(String applicationId,String tenantId,String userId) {
        return null;
    }
}
