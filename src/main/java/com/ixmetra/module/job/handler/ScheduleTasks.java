package com.ixmetra.module.job.handler;

import com.ixmetra.module.common.service.ASyncHandler;

import jakarta.inject.Inject;
import jakarta.inject.Singleton;

@Singleton
public class ScheduleTasks {
    @Inject
    ASyncHandler aSyncHandler;

    public void triggerSyncProcess() {
    }
}
