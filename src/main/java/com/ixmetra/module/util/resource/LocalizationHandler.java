/*
 * Takes application and tenant identifiers for a bundle lookup that returns null for any input.
 */
package com.ixmetra.module.util.resource;

public class LocalizationHandler {

    public LocalizationHandler() {
    }

    public String getBundleString(String applicationId,String tenantId) {
        return null;
    }
}
