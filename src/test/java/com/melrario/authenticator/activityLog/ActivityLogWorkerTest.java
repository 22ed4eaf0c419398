/*
 * Stores two keys with tokens from the test server and three activity_log rows written by raw SQL,
 * runs the worker once, and then asks the server for each token's logs by credential. A second
 * run, after the server locks the first key's account, must fail and keep that key's new row. The
 * helpers share MainScreenTestSupport's database and server, and every database access goes
 * through io.
 */
package com.melrario.authenticator.activityLog;

import static com.melrario.authenticator.presentation.main.MainScreenTestSupport.database;
import static com.melrario.authenticator.presentation.main.MainScreenTestSupport.io;
import static com.melrario.authenticator.presentation.main.MainScreenTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrario.authenticator.domain.SecurityKeyType;
import com.melrario.authenticator.domain.WorkspaceType;
import com.melrario.authenticator.presentation.main.MainScreenTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The worker: WorkManager, started on demand with App's configuration, runs ActivityLogWorker,
 * which sends the stored activity logs of each security key with its token and removes them; a
 * refused call leaves them.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityLogWorkerTest {

    @Test
    public void workerSendsEachKeysStoredLogsWithItsTokenAndARefusedCallLeavesThem() throws Exception {
        MainScreenTestSupport.prepare();
        String first = key("j32-a");
        String second = key("j32-b");
        storeLog("j32-a", "cred-a");
        storeLog("j32-b", "cred-b");
        // Two rows for the second key, so a total of 2 below shows that neither row was merged or
        // dropped.
        storeLog("j32-b", "cred-b");

        // The default factory can't build the worker (its constructor takes the log): FAILED then.
        assertEquals(WorkInfo.State.SUCCEEDED, runWorker());
        // No rows are left after a successful run: every row that was sent was deleted.
        assertEquals(0, rows());
        JsonObject held = activities(first, "cred-a");
        assertEquals(1, held.get("total").getAsInt());
        assertEquals("rp.example", held.getAsJsonArray("logs").get(0).getAsJsonObject().getAsJsonObject("rpInfo").get("id").getAsString());
        assertEquals(2, activities(second, "cred-b").get("total").getAsInt());
        // The first key's token finds nothing for cred-b, so each row went only to the key it
        // belongs to.
        assertEquals(0, activities(first, "cred-b").get("total").getAsInt());

        // The server refuses the locked account's key: its log stays.
        storeLog("j32-a", "cred-a");
        server.lockAccount("j32-a@example.org", true);
        assertEquals(WorkInfo.State.FAILED, runWorker());
        // The one row left is the locked key's row, which the refused call did not remove.
        assertEquals(1, rows());
    }

    private static String key(String id) {
        String token = server.activeToken(id + "@example.org", "Team");
        MainScreenTestSupport.storeKey(id, token, id + "@example.org", WorkspaceType.BUSINESS, SecurityKeyType.STANDARD, false);
        return token;
    }

    private static void storeLog(String keyId, String credentialId) {
        io(() -> {
            // Only the credential id and the key id are bound; every other column is a fixed
            // literal, so the rows differ only in those two values.
            database().getOpenHelper().getWritableDatabase().execSQL("INSERT INTO activity_log (credential_id, action_type, rp_id, rp_name, user_id,"
                    + " user_name, user_display_name, should_show_log, created_at, security_key_id) VALUES (?, 2, 'rp.example', 'RP', 'u-1', 'alice', 'Alice', 1, 1700000000000, ?)",
                    new Object[] {credentialId, keyId});
            return null;
        });
    }

    private static int rows() {
        return io(() -> {
            // COUNT(*) yields one row, read at column 0, and try-with-resources closes the cursor.
            try (Cursor c = database().getOpenHelper().getReadableDatabase().query("SELECT COUNT(*) FROM activity_log")) {
                c.moveToFirst();
                return c.getInt(0);
            }
        });
    }

    private static JsonObject activities(String token, String credentialId) throws Exception {
        // A GET to the test server with the key's token; the reply is JSON with a total and a logs
        // array.
        return JsonParser.parseString(MainScreenTestSupport.call("GET", "logs?credentialId=" + credentialId, token, null)).getAsJsonObject();
    }

    private static WorkInfo.State runWorker() throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        WorkManagerImpl.setDelegate(null); // each test's App starts its own WorkManager
        WorkManager workManager = WorkManager.getInstance(app);
        OneTimeWorkRequest request = OneTimeWorkRequest.from(ActivityLogWorker.class);
        workManager.enqueue(request);
        WorkInfo info = null;
        // Polls every 50 ms for up to 10 seconds, and get() blocks until the WorkInfo future
        // completes.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle(); // WorkManager starts each worker on the main thread
            info = workManager.getWorkInfoById(request.getId()).get();
            if (info != null && info.getState().isFinished()) {
                break;
            }
        }
        // If the time runs out, this returns the last state read, which may not be finished, and
        // the caller's assertion fails on it.
        return info.getState();
    }
}
