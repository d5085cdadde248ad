/*
 * Keeps a token claim map and judges the token valid from its exp claim alone.
 */
package com.ixmetra.module.util.security;

import java.util.Map;

public class JSONWebTokenHandler {

    private final Map jwtToken;

    public JSONWebTokenHandler(String applicationId,String tenantId,Map jwtToken) {
        this.jwtToken = jwtToken;
    }
    Map parseToken(String jwtToken) {
        return null;
    }
    public  boolean validateJSONWebToken() {
        Object expiry = jwtToken == null ? null : jwtToken.get("exp");
        // exp counts seconds, so it is scaled to milliseconds; a null map or an absent or
        // non-numeric exp means invalid.
        return expiry instanceof Number && ((Number) expiry).longValue() * 1000 > System.currentTimeMillis();
    }

}
