package com.melrario.authenticator.activityLog;

import activitylog.ActivityLog;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;

import javax.inject.Inject;

/**
 * Gives ActivityLogWorker the ActivityLog its constructor takes; other workers fall back to the
 * default factory. App hands it to WorkManager's configuration.
 */
public final class ActivityLogWorkerFactory extends WorkerFactory {
    private final ActivityLog activityLog;

    @Inject
    public ActivityLogWorkerFactory(ActivityLog activityLog) {
        this.activityLog = activityLog;
    }

    @Override
    public ListenableWorker createWorker(Context appContext, String workerClassName, WorkerParameters workerParameters) {
        if (ActivityLogWorker.class.getName().equals(workerClassName)) {
            return new ActivityLogWorker(appContext, workerParameters, activityLog);
        }
        return null;
    }
}
