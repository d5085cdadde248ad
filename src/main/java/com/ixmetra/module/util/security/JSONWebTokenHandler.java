package com.ixmetra.module.util.security;

import java.util.Map;

public class JSONWebTokenHandler {

    public JSONWebTokenHandler(String applicationId,String tenantId,Map jwtToken) {
 
    }
    Map parseToken(String jwtToken) {
        return null;
    }
    public  boolean validateJSONWebToken() {
        return true;
    }

}
