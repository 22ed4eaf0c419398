/*
 * Checks that MyDatabase migrates a hand-written version 17 file to version 20 with its rows kept
 * and its new columns filled, and that the repositories built on it save and read U2F and FIDO2
 * credentials. reopen closes and clears the static INSTANCE and the cached repository singletons,
 * so the next getInstance opens the file on disk with fresh daos. The second test runs AsyncTask
 * work and Architecture Components tasks inline, so asynchronous repository writes and LiveData
 * reads finish before the assertions.
 */
package com.melrario.authenticator.data.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.test.core.app.ApplicationProvider;

import android.app.Application;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;

import app.model.PhoneTapSettings;
import app.repository.CredentialRepository;
import app.repository.Fido2UserRepository;
import app.repository.ItemRepository;
import app.repository.TokenRepository;
import app.token.TokenRecord;

import com.melrario.authenticator.domain.TokenStatus;
import com.melrario.authenticator.domain.TokenType;

import model.Credential2;
import model.CredentialModel;
import model.CredentialRecord;
import model.CredentialType;
import model.Fido2UserModel;

import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyDatabaseTest {

    /** Forgets the process-wide instance so that getInstance opens the file this test wrote. */
    static MyDatabase reopen(Context context) throws Exception {
        // INSTANCE is a private static field, so reflection reads and clears it; get(null) works
        // only because the field is static.
        Field field = MyDatabase.class.getDeclaredField("INSTANCE");
        field.setAccessible(true);
        MyDatabase old = (MyDatabase) field.get(null);
        // Closing releases the old connection to the file before a new one opens it; a null field
        // means no instance was open yet.
        if (old != null) old.close();
        field.set(null, null);
        // The repositories other tests (and the injected requesters) opened keep daos of the old instance.
        for (Class<?> type : new Class<?>[]{Fido2UserRepository.class, repository.TokenRepository.class, TokenRepository.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        return MyDatabase.getInstance(context);
    }

    @Test
    public void version17FileMigratesTo20AndKeepsItsRows() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        File file = context.getDatabasePath("authenticator_legacy_database");
        file.getParentFile().mkdirs();
        // Deleting any earlier copy makes the tables start empty; mkdirs gives
        // openOrCreateDatabase a directory to create the file in.
        file.delete();
        SQLiteDatabase v17 = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The schema is written as raw SQL so the file looks as version 17 left it, without going
        // through Room.
        v17.execSQL("CREATE TABLE fido1_credential (application_id TEXT NOT NULL, key_handle TEXT NOT NULL, key_alias TEXT, counter INTEGER NOT NULL, display_name TEXT, timestamp INTEGER NOT NULL, PRIMARY KEY(application_id, key_handle))");
        v17.execSQL("CREATE TABLE fido2_credential (credential_id TEXT NOT NULL PRIMARY KEY, type INTEGER NOT NULL, credential_type INTEGER NOT NULL, rp_id TEXT, user_id TEXT, user_name TEXT, key_alias TEXT, cred_random TEXT, created_at INTEGER NOT NULL, last_used INTEGER NOT NULL, blob_key TEXT)");
        v17.execSQL("CREATE TABLE fido2_rp (id TEXT NOT NULL PRIMARY KEY, name TEXT, icon TEXT, default_credential_id TEXT)");
        v17.execSQL("CREATE TABLE fido2_user (user_id TEXT NOT NULL, name TEXT NOT NULL, display_name TEXT, icon TEXT, user_status INTEGER NOT NULL, last_authorized_time INTEGER NOT NULL, PRIMARY KEY(user_id, name))");
        v17.execSQL("CREATE TABLE log_table (id INTEGER PRIMARY KEY AUTOINCREMENT, log_save_time INTEGER, log_type TEXT, log_category TEXT, log_sub_category TEXT, log_date TEXT, log_message TEXT, log_description TEXT)");
        v17.execSQL("CREATE TABLE multiple_workspace_token (id TEXT NOT NULL PRIMARY KEY, token TEXT, status INTEGER NOT NULL, workspace_name TEXT, workspace_icon TEXT, workspace_id TEXT, first_name TEXT, last_name TEXT, token_id TEXT, crypto_counter INTEGER, token_policy_credential_type INTEGER NOT NULL, token_policy_token_verification INTEGER NOT NULL, token_policy_id TEXT, token_policy_token_name TEXT)");
        v17.execSQL("CREATE TABLE paired_pc_table (id TEXT NOT NULL PRIMARY KEY, os_name TEXT, os_version TEXT, client_app_version TEXT, pc_name TEXT)");
        v17.execSQL("CREATE TABLE setting (id INTEGER NOT NULL PRIMARY KEY, login_gesture INTEGER NOT NULL, user_verification INTEGER NOT NULL, connection_vibration INTEGER NOT NULL, service_uuid TEXT)");
        // Only the NOT NULL columns without defaults get values; every other column of this row
        // stays null.
        v17.execSQL("INSERT INTO multiple_workspace_token (id, token, status, token_policy_credential_type, token_policy_token_verification) VALUES (?, ?, 1, 1, 1)", new Object[] {"w1", "tok"});
        v17.execSQL("INSERT INTO paired_pc_table (id, os_name, os_version, client_app_version, pc_name) VALUES (?, ?, ?, ?, ?)", new Object[] {"pc1", "Linux", "6", "1.0", "desk"});
        // Positional insert into setting: id 1, login_gesture 0, user_verification 1,
        // connection_vibration 0, service_uuid "uuid-17".
        v17.execSQL("INSERT INTO setting VALUES (1, 0, 1, 0, ?)", new Object[] {"uuid-17"});
        // setVersion writes SQLite's user_version, which Room reads to pick the migrations from 17
        // up to the current version.
        v17.setVersion(17);
        v17.close();

        // getInstance after reopen opens this file and runs the migrations on it.
        MyDatabase db = reopen(context);
        PhoneTapSettings setting = db.settingsDao().getSetting();
        assertEquals("uuid-17", setting.getServiceUuid());
        // Client PIN has no column in the version 17 table, so it must read false after migration.
        assertFalse(setting.getClientPin());
        try (Cursor c = db.query("SELECT token, status_text, workspace_type FROM multiple_workspace_token", null)) {
            c.moveToFirst();
            assertEquals("tok", c.getString(0));
            // status_text and workspace_type are new columns; the old row gets null in both.
            assertNull(c.getString(1));
            assertNull(c.getString(2));
        }
        try (Cursor c = db.query("SELECT pc_name, os_id FROM paired_pc_table", null)) {
            c.moveToFirst();
            assertEquals("desk", c.getString(0));
            // os_id is new as well, but the migrated row holds an empty string rather than null.
            assertEquals("", c.getString(1));
        }
        assertEquals(20, db.getOpenHelper().getReadableDatabase().getVersion());
    }

    @Test
    public void repositoriesSaveAndFindU2fAndFido2Credentials() throws Exception {
        // Clears repository singletons an earlier test may have opened on another database
        // instance.
        com.melrario.authenticator.fido.FidoTestSupport.resetSingletons(); // repositories that an earlier test opened
        Application app = ApplicationProvider.getApplicationContext();
        // Asking for the writable database forces the file to be created and opened before any
        // repository touches it.
        MyDatabase.getInstance(app).getOpenHelper().getWritableDatabase();
        // AsyncTask work now runs on the calling thread, so each save has finished by the time the
        // next line reads.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        repository.CredentialRepository u2f = repository.CredentialRepository.getInstance(app);
        u2f.saveCredential(new TokenRecord("app-id", "kh1", "alias1", 1, "name", 10L));
        // Same application id and key handle, with counter 2 and a later timestamp, so
        // findCredential can only return counter 2 if this row replaced the first.
        u2f.saveCredentials(new TokenRecord("app-id", "kh1", "alias1", 2, "name", 20L));
        TokenRecord found = u2f.findCredential("kh1");
        assertEquals(2, found.getCryptoCounter());
        assertEquals("alias1", found.getLabel());
        // An unknown key handle yields null rather than throwing.
        assertNull(u2f.findCredential("kh2"));

        CredentialRepository.getInstance(app).deleteAsync(new CredentialModel("rp.example", "Example", null, null));
        Fido2UserRepository.getInstance(app).insertAsync(new Fido2UserModel("u1", "alice", "Alice", null, TokenStatus.INACTIVE, new Date(0)));
        TokenRepository.getInstance(app).insertAll(new Credential2(TokenType.LOCAL, CredentialType.RESIDENT_CREDENTIAL, "c1", "rp.example", "u1", "alice", "key1", null, 5L));
        // The credential is found by rp id, user id and user name together.
        assertEquals("key1", TokenRepository.getInstance(app).findByKeys("rp.example", "u1", "alice").getKeyAlias());

        // This delegate runs disk work and main-thread posts inline and claims to be the main
        // thread, so observeForever is allowed and the LiveData result is delivered before the
        // assertions.
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            @Override public void executeOnDiskIO(Runnable runnable) { runnable.run(); }
            @Override public void postToMainThread(Runnable runnable) { runnable.run(); }
            @Override public boolean isMainThread() { return true; }
        });
        List<CredentialRecord> items = new ArrayList<>();
        try {
            ItemRepository.getInstance(app).findByIds(Collections.singletonList("c1")).observeForever(items::addAll);
        } finally {
            // Resetting in finally gives later tests the default executor even if observing
            // throws.
            ArchTaskExecutor.getInstance().setDelegate(null);
        }
        assertEquals(1, items.size());
        // The record joins the credential with its relying party's name and its user's display
        // name.
        assertEquals("Example", items.get(0).getToken().getName());
        assertEquals("Alice", items.get(0).getAccount().getDisplayName());

        // The credential screens' delete removes the row by credential id and counts it.
        assertEquals(Integer.valueOf(1), new credentials.CredentialRepository().countForKey("c1").blockingGet());
        // After the delete the same credential id finds no row.
        assertNull(TokenRepository.getInstance(app).findById("c1"));
    }
}
