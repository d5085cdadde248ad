/*
 * Supplies request-setup helpers for controllers. A token and app id go to authenticationUtil,
 * whose returned profile must hold a user id. Then either a Request model or a protobuf
 * RequestData header is filled in. The user id is put into the Log4j thread context, and a
 * Micrometer counter keyed by the current HTTP path and user is incremented. The remaining methods
 * convert between JSON and protobuf messages through ProtobufUtility.
 */
package com.ixmetra.module.common.controller;

import com.finastra.liq.module.util.core.model.Request;
import com.finastra.liq.module.util.core.model.Root;
import com.finastra.liq.module.util.core.model.UserInfo;
import com.finastra.liq.module.util.exception.ModuleException;
import com.finastra.liq.module.util.exception.ModuleExceptionHandler;
import com.finastra.liq.protobuf.model.request.RequestData;
import com.finastra.liq.protobuf.model.response.ResponseData;
import com.finastra.liq.protobuf.utilities.ProtobufUtility;
import com.ixmetra.module.common.auth.BasicAuthenticationUtil;

import io.micrometer.core.instrument.MeterRegistry;
import io.micronaut.http.HttpRequest;
import io.micronaut.http.context.ServerRequestContext;

import jakarta.inject.Inject;

import org.apache.logging.log4j.ThreadContext;

public class BaseController {

    @Inject
    protected BasicAuthenticationUtil authenticationUtil;

    @Inject
    MeterRegistry meterRegistry;

    public BaseController() {
    }

    /**
     * A null key leaves the "idp.username" system property as it is; any other value sets it
     * JVM-wide, so it affects every reader of that property, not just this controller.
     */
    public BaseController(String usernameKey) {
        if (usernameKey != null) {
            System.setProperty("idp.username", usernameKey);
        }
    }

    /**
     * Method to build the parameters which are common to all requests
     * 
     * @param token
     * @param appId
     * @throws Exception
     */
    protected Request buildBaseRequest(String token, String appId) throws Exception {
        Request request = new Request();

        // Token validation comes first, so a bad token fails before any request state is built;
        // the returned profile supplies both the user id and the session id.
        UserInfo userProfile = authenticationUtil.validateTokenAndloginToLIQ(token, appId);
        String liqUserID = userProfile.getUserId();

        // Throw error if no user id found
        if (liqUserID == null) {
            ModuleExceptionHandler.throwException("User Id not found.", "300", new ModuleException("User Id not found."));
        }

        // Root carries the session id and user id copied from the profile, and the app id is added
        // on the next line.
        Root root = getRoot(userProfile);
        root.setAppId(appId);
        request.setRoot(root);

        request.setUserInfo(userProfile);
        request.setUser(liqUserID);
        request.setToken(token);
        request.setUserInfo(userProfile);

        // ThreadContext is per thread, so log lines written later on this request thread carry the
        // user id until it is overwritten or cleared.
        addLoggerContext("userId", liqUserID);
        // Metrics are recorded last because the counter tag reads request.getUser(), which is only
        // set just above.
        addMetrics(request);
        return request;
    }

    /**
     * Method to build the parameters which are common to all requests
     * 
     * @param token
     * @param appId
     * @throws Exception
     */
    protected RequestData buildBaseRequestProto(String token, String appId) throws Exception {
        RequestData.Builder requestDataBuilder = RequestData.newBuilder();
        RequestData.Header.Builder headerBuilder = requestDataBuilder.getHeaderBuilder();
        
        UserInfo userProfile = authenticationUtil.validateTokenAndloginToLIQ(token, appId);
        String liqUserID = userProfile.getUserId();

        // Throw error if no user id found
        if (liqUserID == null) {
            ModuleExceptionHandler.throwException("User Id not found.", "300", new ModuleException("User Id not found."));
        }

        Root root = getRoot(userProfile);
        root.setAppId(appId);

        // These setters act on the header builder taken from requestDataBuilder, so their values
        // appear in the message built below.
        headerBuilder.setAppId(appId);
        headerBuilder.setUserId(liqUserID);

        // The message is built before metrics are recorded because addMetricsProto reads the user
        // id back from its header.
        RequestData requestData = requestDataBuilder.build();
        addLoggerContext("userId", liqUserID);
        addMetricsProto(requestData);
        return requestData;
    }

    /**
     * Set the root element for build api params
     * @param userProfile
     */
    public Root getRoot(UserInfo userProfile) {
        Root root = new Root();
        root.setSessionId(userProfile.getSessionId());
        root.setUserId(userProfile.getUserId());
        return root;
    }

    /**
     * Method to add context info in logs
     * 
     * @param key
     * @param value
     */
    public void addLoggerContext(String key, String value) {
        ThreadContext.put(key, value);
    }

    /**
     * Added micrometer metrics for APIs
     * 
     * @param request
     */
    public void addMetrics(Request request) {

        // Recording is skipped when no registry was injected or the registry has been closed.
        if (meterRegistry != null && !meterRegistry.isClosed()) {

            // currentRequest() returns an Optional, and get() needs this call to run on a thread
            // bound to an HTTP request.
            HttpRequest<Object> httpRequest = ServerRequestContext.currentRequest().get();
            // The tag arguments are a key/value pair, path then user; for example, path
            // "/test/save" and user "u1" increment counter User with tag /test/save=u1 once per
            // built request.
            meterRegistry.counter("User", httpRequest.getPath(), request.getUser()).increment();
        }
    }

    /**
     * Added micrometer metrics for APIs
     * 
     * @param requestData
     */
    public void addMetricsProto(RequestData requestData) {

        if (meterRegistry != null && !meterRegistry.isClosed()) {

            HttpRequest<Object> httpRequest = ServerRequestContext.currentRequest().get();
            meterRegistry.counter("User", httpRequest.getPath(), requestData.getHeader().getUserId()).increment();
        }
    }

    public ResponseData jsonToProtoResponse(String json) {
        // The fresh builder tells ProtobufUtility which message type to parse the JSON into, and
        // the result is cast back to that type.
        return (ResponseData) ProtobufUtility.getObjectFromJson(json,  ResponseData.newBuilder());
    }

    public com.finastra.liq.protobuf.model.userinfo.UserInfo jsonToProtoUserInfoResponse(String json) {
        return (com.finastra.liq.protobuf.model.userinfo.UserInfo) ProtobufUtility.getObjectFromJson(json, com.finastra.liq.protobuf.model.userinfo.UserInfo.newBuilder());
    }

    public String protoToJsonRequest(RequestData requestData) {
        return ProtobufUtility.getJsonFromObject(requestData);
    }
}
