/*
 * Periodically asks the injected ASyncHandler to check for asynchronous responses.
 */
package com.ixmetra.module.job.handler;

import com.ixmetra.module.common.service.ASyncHandler;

import io.micronaut.scheduling.annotation.Scheduled;

import jakarta.inject.Inject;
import jakarta.inject.Singleton;

@Singleton
public class ScheduleTasks {
    @Inject
    ASyncHandler aSyncHandler;

    /**
     * The async.response.delay property sets both the wait before the first run and the gap after
     * each completed run.
     */
    @Scheduled(fixedDelay = "${async.response.delay}", initialDelay = "${async.response.delay}")
    public void triggerSyncProcess() {
        aSyncHandler.checkforASyncResponse();
    }
}
