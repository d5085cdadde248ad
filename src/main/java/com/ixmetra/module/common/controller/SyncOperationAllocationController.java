/*
 * Exposes a GET endpoint under /allocator whose path names a tenant, app, host and worker; it
 * passes the host and worker ids to the injected SyncOperationManager and replies with the plain
 * string OK.
 */
package com.ixmetra.module.common.controller;

import com.ixmetra.module.sync.handler.SyncOperationManager;

import io.micronaut.http.annotation.Controller;
import io.micronaut.http.annotation.Get;
import io.micronaut.http.annotation.PathVariable;

import jakarta.inject.Inject;

import java.io.IOException;

@Controller("/allocator")
public class SyncOperationAllocationController {

    @Inject
    SyncOperationManager syncOperationManager;

    @Get(value = "/{tenantId}/{appId}/{host}/{workerId}", consumes = "application/json")
    public String allocateSyncOperation(@PathVariable("tenantId") String tenantId, @PathVariable("appId") String appId, @PathVariable("host") String host,
            @PathVariable("workerId") String workerId) throws IOException, InterruptedException {
            // Any IOException or InterruptedException from the manager propagates out, so OK is
            // returned only when allocation completes normally.
            syncOperationManager.allocateSyncOperation(host, workerId);
        return "OK";
    }
}
