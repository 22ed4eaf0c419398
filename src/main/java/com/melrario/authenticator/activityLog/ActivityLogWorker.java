/*
 * WorkManager worker whose only job is to have the injected ActivityLog run processLogs, then
 * report success.
 */
package com.melrario.authenticator.activityLog;

import activitylog.ActivityLog;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import logging.Log;

public final class ActivityLogWorker extends Worker {
    private final ActivityLog activityLog;

    public ActivityLogWorker(Context appContext, WorkerParameters workerParams, ActivityLog activityLogImpl) {
        super(appContext, workerParams);
        this.activityLog = activityLogImpl;
    }

    @Override // androidx.work.Worker
    public ListenableWorker.Result doWork() {
        Log.log(6, "doWork: ");
        this.activityLog.processLogs();
        // Success is returned once processLogs returns, so WorkManager does not retry this run; an
        // exception from processLogs leaves doWork uncaught.
        return ListenableWorker.Result.success();
    }
}
