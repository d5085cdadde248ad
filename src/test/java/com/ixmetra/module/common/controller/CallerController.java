/*
 * Serves as a sample controller on BaseController for the tests. query builds the base request
 * from the bearer token for app APP and fills it as a queryData call through ModuleAPIHandler. It
 * answers the logging context's user ID, the session ID and the core API's body. proto answers the
 * protobuf base request converted to JSON.
 */
package com.ixmetra.module.common.controller;

import com.finastra.liq.module.util.core.model.Request;
import com.finastra.liq.protobuf.model.request.RequestData;
import com.ixmetra.module.util.core.ModuleAPIHandler;

import io.micronaut.http.annotation.Controller;
import io.micronaut.http.annotation.Get;
import io.micronaut.http.annotation.Header;
import io.micronaut.http.annotation.PathVariable;

import jakarta.inject.Inject;

import org.apache.logging.log4j.ThreadContext;

/** A controller of the kind that a module built on this service writes. */
@Controller("/caller")
public class CallerController extends BaseController {

    @Inject
    ModuleAPIHandler moduleAPIHandler;

    @Get("/{dataClassName}/{key}/{value}")
    public String query(@Header("Authorization") String token, @PathVariable String dataClassName,
            @PathVariable String key, @PathVariable String value) throws Exception {
        Request request = buildBaseRequest(token, "APP");
        moduleAPIHandler.getRequest(request, "queryData", dataClassName, dataClassName, key, value);
        // The body names the user that the base request resolved from the token.
        request.setBody("{\"header\":{\"userId\":\"" + request.getUser() + "\"}}");
        return ThreadContext.get("userId") + " " + request.getRoot().getSessionId() + " "
                + moduleAPIHandler.invokeAPI(request, "default").body();
    }

    @Get("/proto")
    public String proto(@Header("Authorization") String token) throws Exception {
        RequestData requestData = buildBaseRequestProto(token, "APP");
        return protoToJsonRequest(requestData);
    }
}
