package com.melrario.authenticator.data.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.test.core.app.ApplicationProvider;

import app.model.PhoneTapSettings;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyDatabaseTest {

    /** Forgets the process-wide instance so that getInstance opens the file this test wrote. */
    static MyDatabase reopen(Context context) throws Exception {
        Field field = MyDatabase.class.getDeclaredField("INSTANCE");
        field.setAccessible(true);
        MyDatabase old = (MyDatabase) field.get(null);
        if (old != null) old.close();
        field.set(null, null);
        return MyDatabase.getInstance(context);
    }

    @Test
    public void version17FileMigratesTo20AndKeepsItsRows() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        File file = context.getDatabasePath("authenticator_legacy_database");
        file.getParentFile().mkdirs();
        file.delete();
        SQLiteDatabase v17 = SQLiteDatabase.openOrCreateDatabase(file, null);
        v17.execSQL("CREATE TABLE fido1_credential (application_id TEXT NOT NULL, key_handle TEXT NOT NULL, key_alias TEXT, counter INTEGER NOT NULL, display_name TEXT, timestamp INTEGER NOT NULL, PRIMARY KEY(application_id, key_handle))");
        v17.execSQL("CREATE TABLE fido2_credential (credential_id TEXT NOT NULL PRIMARY KEY, type INTEGER NOT NULL, credential_type INTEGER NOT NULL, rp_id TEXT, user_id TEXT, user_name TEXT, key_alias TEXT, cred_random TEXT, created_at INTEGER NOT NULL, last_used INTEGER NOT NULL, blob_key TEXT)");
        v17.execSQL("CREATE TABLE fido2_rp (id TEXT NOT NULL PRIMARY KEY, name TEXT, icon TEXT, default_credential_id TEXT)");
        v17.execSQL("CREATE TABLE fido2_user (user_id TEXT NOT NULL, name TEXT NOT NULL, display_name TEXT, icon TEXT, user_status INTEGER NOT NULL, last_authorized_time INTEGER NOT NULL, PRIMARY KEY(user_id, name))");
        v17.execSQL("CREATE TABLE log_table (id INTEGER PRIMARY KEY AUTOINCREMENT, log_save_time INTEGER, log_type TEXT, log_category TEXT, log_sub_category TEXT, log_date TEXT, log_message TEXT, log_description TEXT)");
        v17.execSQL("CREATE TABLE multiple_workspace_token (id TEXT NOT NULL PRIMARY KEY, token TEXT, status INTEGER NOT NULL, workspace_name TEXT, workspace_icon TEXT, workspace_id TEXT, first_name TEXT, last_name TEXT, token_id TEXT, crypto_counter INTEGER, token_policy_credential_type INTEGER NOT NULL, token_policy_token_verification INTEGER NOT NULL, token_policy_id TEXT, token_policy_token_name TEXT)");
        v17.execSQL("CREATE TABLE paired_pc_table (id TEXT NOT NULL PRIMARY KEY, os_name TEXT, os_version TEXT, client_app_version TEXT, pc_name TEXT)");
        v17.execSQL("CREATE TABLE setting (id INTEGER NOT NULL PRIMARY KEY, login_gesture INTEGER NOT NULL, user_verification INTEGER NOT NULL, connection_vibration INTEGER NOT NULL, service_uuid TEXT)");
        v17.execSQL("INSERT INTO multiple_workspace_token (id, token, status, token_policy_credential_type, token_policy_token_verification) VALUES (?, ?, 1, 1, 1)", new Object[] {"w1", "tok"});
        v17.execSQL("INSERT INTO paired_pc_table (id, os_name, os_version, client_app_version, pc_name) VALUES (?, ?, ?, ?, ?)", new Object[] {"pc1", "Linux", "6", "1.0", "desk"});
        v17.execSQL("INSERT INTO setting VALUES (1, 0, 1, 0, ?)", new Object[] {"uuid-17"});
        v17.setVersion(17);
        v17.close();

        MyDatabase db = reopen(context);
        PhoneTapSettings setting = db.settingsDao().getSetting();
        assertEquals("uuid-17", setting.getServiceUuid());
        assertFalse(setting.getClientPin());
        try (Cursor c = db.query("SELECT token, status_text, workspace_type FROM multiple_workspace_token", null)) {
            c.moveToFirst();
            assertEquals("tok", c.getString(0));
            assertNull(c.getString(1));
            assertNull(c.getString(2));
        }
        try (Cursor c = db.query("SELECT pc_name, os_id FROM paired_pc_table", null)) {
            c.moveToFirst();
            assertEquals("desk", c.getString(0));
            assertEquals("", c.getString(1));
        }
        assertEquals(20, db.getOpenHelper().getReadableDatabase().getVersion());
    }
}
