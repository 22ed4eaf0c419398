/*
 * Opens the Room AppDatabase with its key kept in shared preferences, then checks three things:
 * the default setting row, the round trip of each entity kind through its dao, and the foreign-key
 * and uniqueness rules on security keys. Every dao call goes through io, which runs it on one
 * background thread and waits for it. io rethrows the task's own exception, so assertThrows sees
 * SQLiteConstraintException rather than ExecutionException.
 */
package com.melrario.authenticator.data.source.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;

import androidx.test.core.app.ApplicationProvider;

import com.melrario.authenticator.data.source.local.entity.DebugLogEntity;
import com.melrario.authenticator.data.source.local.entity.SecurityKeyConfigEntity;
import com.melrario.authenticator.data.source.local.entity.SecurityKeyEntity;
import com.melrario.authenticator.data.source.local.entity.SecurityKeyLicenseEntity;
import com.melrario.authenticator.data.source.local.entity.SecurityKeyWorkspaceEntity;
import com.melrario.authenticator.data.source.local.entity.SettingEntity;
import com.melrario.authenticator.data.source.local.entity.WelriMexEntity;
import com.melrario.authenticator.data.source.local.entity.fido2.Fido2UserEntity;
import com.melrario.authenticator.domain.SecurityKeyStatus;
import com.melrario.authenticator.domain.SecurityKeyType;
import com.melrario.authenticator.domain.StorageLocation;
import com.melrario.authenticator.domain.WorkspaceType;
import com.melrario.authenticator.presentation.activation.SecurityKeySkin;
import com.melrario.authenticator.presentation.activation.SecurityKeyVerificationType;

import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlinx.coroutines.GlobalScope;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import security.SecureSharedPreferences;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {
    // Room refuses queries on the main thread, which is the test's thread here.
    private final ExecutorService io = Executors.newSingleThreadExecutor();

    private <T> T io(Callable<T> call) throws Exception {
        try {
            // Blocks the test thread until the single worker has run the call.
            return io.submit(call).get();
        } catch (ExecutionException e) {
            // Unwraps the failure so callers see the exception the dao threw.
            throw (Exception) e.getCause();
        }
    }

    @Test
    public void opensWithDefaultSettingKeepsRowsAndEnforcesKeys() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        SecureSharedPreferences keys = new SecureSharedPreferences(context.getSharedPreferences("keys", Context.MODE_PRIVATE));
        AppDatabase db = AppDatabase.Companion.getDatabase(context, GlobalScope.INSTANCE, keys);
        assertEquals("authenticator_database", db.getOpenHelper().getDatabaseName());
        // Opening the database must leave a database key in the preferences.
        assertNotNull(keys.getDatabaseKey());

        // Opening inserts the default row from a coroutine.
        SettingEntity setting = null;
        // Polls up to 100 times with 50 ms sleeps, about five seconds, because the default row is
        // written asynchronously.
        for (int i = 0; i < 100 && setting == null; i++) {
            setting = io(() -> db.tokenDao().getSetting());
            if (setting == null) Thread.sleep(50);
        }
        assertEquals(SettingEntity.Companion.initialize(), setting);

        // Security keys: a key needs its workspace, config and license.
        io(() -> { db.historyDao().insert(new SecurityKeyWorkspaceEntity("w1", null, "Team", WorkspaceType.BUSINESS, null)); return null; });
        long config = io(() -> db.policyDao().insert(new SecurityKeyConfigEntity(0, "Key", SecurityKeySkin.SKIN_RED, SecurityKeyVerificationType.PIN, StorageLocation.ON_SMARTPHONE, true, 5L, 3, 1)));
        long license = io(() -> db.userDao().insert(new SecurityKeyLicenseEntity(0, "Basic", null, SecurityKeyType.BASIC)));
        SecurityKeyEntity key = securityKey("k1", "w1", (int) config, (int) license);
        io(() -> { db.enrollmentDao().insert(key); return null; });
        // Reading by id must return an entity equal to the one inserted.
        assertEquals(key, io(() -> db.enrollmentDao().getById("k1")));

        // Passkeys, logs and paired computers.
        Fido2UserEntity user = new Fido2UserEntity("u1", "alice", null, "icon");
        io(() -> { db.ownerDao().insert(user); return null; });
        assertEquals(user, io(() -> db.ownerDao().find("u1", "alice")));
        io(() -> { db.statusDao().insert(new DebugLogEntity(0, "2024-01-01", 2, "hello")); return null; });
        // The log inserted with id 0 comes back with id 1, the first generated id in an empty
        // table.
        assertEquals(Collections.singletonList(new DebugLogEntity(1, "2024-01-01", 2, "hello")), io(() -> db.statusDao().getAll()));
        WelriMexEntity pc = new WelriMexEntity("pc1", "Desk", "Linux", "6", null, null, "1.0", "10.0.0.1", null);
        io(() -> { db.workspaceDao().insert(pc); return null; });
        assertEquals(Collections.singletonList(pc), io(() -> db.workspaceDao().getAll()));

        // The workspace must exist, and one config belongs to one key only.
        assertThrows(SQLiteConstraintException.class, () -> io(() -> { db.enrollmentDao().insert(securityKey("k2", "none", (int) config, (int) license)); return null; }));
        // k3 reuses the config that k1 already holds, which breaks the one-key-per-config rule.
        assertThrows(SQLiteConstraintException.class, () -> io(() -> { db.enrollmentDao().insert(securityKey("k3", "w1", (int) config, (int) license)); return null; }));
    }

    /**
     * Builds a key whose fields are all fixed except id, workspace, config and license, so each
     * insert differs only where the test needs it.
     */
    private static SecurityKeyEntity securityKey(String id, String workspace, int config, int license) {
        return new SecurityKeyEntity(id, "token", "a@example.com", "A", null, SecurityKeyStatus.ACTIVE, workspace,
                config, license, true, false, null, 1L, 2L, null);
    }
}
