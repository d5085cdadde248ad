/*
 * Takes application, tenant and form-page identifiers for a template lookup that returns null for
 * any input.
 */
package com.ixmetra.module.util.resource;

public class JSONWebTemplateHandler {

    public JSONWebTemplateHandler() {
    }

    public String getWebTemplate(String applicationId,String tenantId,String formPageId) {
        return null;
    }
}
