/*
 * Checks that Logger works before any activity exists. An ERROR exception logged through AppLogger
 * must be stored in MyDatabase's log table, while a DEBUG event must not be. writeLogCsv must
 * write exactly one file under files/logs whose line holds the level, category, subcategory and
 * description.
 */
package app.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;
import androidx.test.core.app.ApplicationProvider;

import android.content.Context;

import app.injection.Logger;
import app.model.AuthRecord;

import java.io.File;
import java.nio.file.Files;
import com.melrario.authenticator.data.database.MyDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppLoggerTest {

    /** Reads the log table through MyDatabase's log DAO, running Room's work on this thread. */
    static List<AuthRecord> storedLogs(Context context) {
        // Room's LiveData runs its query on the disk-IO executor and then posts to the main
        // thread. Running both inline makes observeForever fill result before the method returns.
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            @Override public void executeOnDiskIO(Runnable runnable) { runnable.run(); }
            @Override public void postToMainThread(Runnable runnable) { runnable.run(); }
            @Override public boolean isMainThread() { return true; }
        });
        List<AuthRecord> result = new ArrayList<>();
        try {
            MyDatabase.getInstance(context).logDao().getAllLogs().observeForever(result::addAll);
        } finally {
            // Clearing the delegate in finally puts the default executors back for later tests,
            // even if the query throws.
            ArchTaskExecutor.getInstance().setDelegate(null);
        }
        return result;
    }

    @Test
    public void loggerWorksWithoutActivityAndErrorEventIsStoredInMyDatabaseAndExported() throws Exception {
        Logger.debug("AppLoggerTest", "no activity exists yet");

        AppLogger.logException(LogLevel.ERROR, LogCategory.SERVER_CALL, LogSubCategory.NOTIFICATION_RECEIVED, "boom");
        AppLogger.logEvent(LogLevel.DEBUG, LogCategory.SERVER_CALL, LogSubCategory.NOTIFICATION_RECEIVED, "not stored");
        List<AuthRecord> stored = storedLogs(ApplicationProvider.getApplicationContext());
        // The database is process-wide, so rows other tests logged are set aside.
        stored.removeIf(r -> !r.getDescription().equals("boom") && !r.getDescription().equals("not stored"));
        assertEquals(1, stored.size());
        assertEquals(LogLevel.ERROR, stored.get(0).getCategory());

        assertTrue(AppLogger.writeLogCsv(stored));
        Context context = ApplicationProvider.getApplicationContext();
        File[] files = new File(context.getFilesDir(), "logs").listFiles();
        // The logs directory must hold only the file that writeLogCsv created.
        assertEquals(1, files.length);
        String csv = new String(Files.readAllBytes(files[0].toPath()));
        // The CSV is the failure message, so a failed run prints it. The surrounding commas check
        // that the values sit as whole fields, in the order level, category, subcategory.
        assertTrue(csv, csv.contains(",ERROR,SERVER_CALL,NOTIFICATION_RECEIVED,") && csv.contains(",boom"));
    }
}
