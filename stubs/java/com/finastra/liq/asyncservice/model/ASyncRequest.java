/*
 * Stand-in for LoanIQ's async message library (com.finastra.liq.asyncservice), written from this
 * project's callers. It is not the real library: its one message system, "file", keeps each queue as a
 * folder under async.messageServers and each message as a JSON file, so that another process can answer.
 */
package com.finastra.liq.asyncservice.model;

import lombok.Data;

@Data
public class ASyncRequest {
    public enum RequestType { ACTIONONDATA, CREATEDATA }

    private String userId;
    private String dataClassName;
    private String ownerClassName;
    private String keyValue;
    private String keyAttribute;
    private String requestType;
    private String actionCode;
    private String formId;
    private String jwtToken;
    private String jsonPayload;
}
