package com.melrario.authenticator.activityLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** J32's worker: WorkManager, started on demand with App's configuration, runs ActivityLogWorker once. */
@RunWith(RobolectricTestRunner.class)
public class ActivityLogWorkerTest {

    @Test
    public void workerRunsOnceThroughTheAppsWorkerFactory() throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        WorkManagerImpl.setDelegate(null); // each test's App starts its own WorkManager
        WorkManager workManager = WorkManager.getInstance(app);
        OneTimeWorkRequest request = OneTimeWorkRequest.from(ActivityLogWorker.class);
        workManager.enqueue(request);

        WorkInfo info = null;
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle(); // WorkManager starts each worker on the main thread
            info = workManager.getWorkInfoById(request.getId()).get();
            if (info != null && info.getState().isFinished()) {
                break;
            }
        }
        // The default factory can't build the worker (its constructor takes the log): FAILED then.
        assertEquals(WorkInfo.State.SUCCEEDED, info.getState());
        assertEquals(1, ShadowLog.getLogsForTag("Security-6").stream().filter(l -> l.msg.startsWith("processLogs")).count());
    }
}
