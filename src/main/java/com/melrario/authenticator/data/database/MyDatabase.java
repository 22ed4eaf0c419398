/*
 * Room database holding credentials, tokens, logs, settings and related records, reached through
 * one process-wide instance from getInstance. The abstract accessors expose each DAO, and Room
 * generates their implementations. Each time the database is opened, a callback launches a
 * background task that inserts default phone-tap settings if getSetting finds none.
 */
package com.melrario.authenticator.data.database;

import android.content.Context;
import android.os.AsyncTask;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import credential.store.CredentialDao;
import app.db.dao.ItemDao;
import app.db.dao.LogDao;
import app.db.dao.SettingDao;
import app.db.dao.WorkspaceTokenSummaryDao;
import app.fido2.dao.CredentialRecordDao;
import app.fido2.dao.Fido2RpDao;
import app.fido2.dao.TokenDao;
import migrations.Migration17To18;
import migrations.Migration18To19;
import migrations.Migration19To20;
import app.model.PhoneTapSettings;

public abstract class MyDatabase extends RoomDatabase {

    public abstract CredentialDao accountDao();
    public abstract app.fido2.dao.ItemDao sessionDao();
    public abstract TokenDao credentialDao();
    public abstract LogDao logDao();
    public abstract ItemDao ruleDao();
    public abstract WorkspaceTokenSummaryDao notificationDao();
    public abstract Fido2RpDao keyDao();
    public abstract SettingDao settingsDao();
    public abstract CredentialRecordDao workspaceDao();

    /**
     * volatile makes the fully built instance visible to other threads once assigned, which the
     * double-checked locking in getInstance relies on.
     */
    private static volatile MyDatabase INSTANCE;

    /**
     * onOpen runs on every open, not only on creation; the null check in the task keeps repeated
     * opens from inserting extra rows. It reads INSTANCE, so it relies on getInstance having
     * assigned it before the first open.
     */
    private static RoomDatabase.Callback creationCallback = new RoomDatabase.Callback() {
        @Override
        public void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
            super.onOpen(supportSQLiteDatabase);
            new PopulateDefaultsTask(INSTANCE).execute();
        }
    };

    public static MyDatabase getInstance(final Context context) {
        if (INSTANCE == null) {
            // The second null check inside the lock stops two threads that both saw null from
            // building two databases.
            synchronized (MyDatabase.class) {
                if (INSTANCE == null) {
                    // Migrations chain 17 to 18 to 19 to 20; for a stored version with no
                    // migration path, the destructive fallback drops and recreates the tables,
                    // losing their data. Queries are also allowed on the main thread.
                    INSTANCE = Room.databaseBuilder(
                            context.getApplicationContext(),
                            MyDatabase.class,
                            "authenticator_legacy_database"
                    ).addCallback(creationCallback)
                            .allowMainThreadQueries()
                            .fallbackToDestructiveMigration()
                            .addMigrations(new Migration17To18())
                            .addMigrations(new Migration18To19())
                            .addMigrations(new Migration19To20())
                            .build();
                }
            }
        }
        return INSTANCE;
    }

    // Inserts the default settings row when none is stored yet.
    private static class PopulateDefaultsTask extends AsyncTask<Void, Void, Void> {
        private final SettingDao dao;

        PopulateDefaultsTask(MyDatabase db) {
            dao = db.settingsDao();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // A null result means no settings row exists yet, so the default is created and
            // inserted once.
            PhoneTapSettings phoneTapSettings = dao.getSetting();
            if(phoneTapSettings == null) {
                phoneTapSettings = PhoneTapSettings.createDefault();
                dao.insert(phoneTapSettings);
            }
            return null;
        }
    }
}
