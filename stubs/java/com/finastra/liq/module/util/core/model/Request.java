/*
 * Stand-in for LoanIQ's module library (com.finastra.liq), written from this project's callers.
 * It is not the real library.
 */
package com.finastra.liq.module.util.core.model;

import com.finastra.liq.module.data.request.RequestData;

import lombok.Data;

@Data
public class Request {
    private String user;
    private String token;
    private String appId;
    private Root root;
    private UserInfo userInfo;
    private String type;
    private String dataClassName;
    private String ownerClassname;
    private String key;
    private String value;
    private String body;
    private String actionCode;
    private String templateurl;
    private String tenantId;
    private String targetId;
    private RequestData requestData;
}
