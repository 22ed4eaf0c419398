package com.melrario.authenticator.activityLog;

import activitylog.ActivityLog;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Gives ActivityLogWorker the ActivityLog its constructor takes; other workers fall back to the
 * default factory. App hands it to WorkManager's configuration. The log (and the database it
 * reads) is made only when a worker is, not when App is injected.
 */
public final class ActivityLogWorkerFactory extends WorkerFactory {
    private final Provider<ActivityLog> activityLog;

    @Inject
    public ActivityLogWorkerFactory(Provider<ActivityLog> activityLog) {
        this.activityLog = activityLog;
    }

    @Override
    public ListenableWorker createWorker(Context appContext, String workerClassName, WorkerParameters workerParameters) {
        if (ActivityLogWorker.class.getName().equals(workerClassName)) {
            return new ActivityLogWorker(appContext, workerParameters, activityLog.get());
        }
        return null;
    }
}
