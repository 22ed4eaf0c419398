/*
 * Builds and hands out one shared Room database that SQLCipher encrypts. getDatabase guards a
 * single instance. buildDatabase first loads or creates the passphrase in SecureSharedPreferences,
 * converts an existing plaintext database file to encrypted form, and then opens Room through a
 * SupportFactory keyed with that passphrase. Each time the database opens, OpenCallback launches a
 * coroutine that inserts the initial setting row.
 */
package com.melrario.authenticator.data.source.local

import dao.ActivityLogDao
import dao.ClientPinDao
import dao.DebugLogDao
import dao.PairedPcDao
import dao.PasskeyOwnerDao
import dao.SecurityKeyConfigDao
import dao.SecurityKeyDao
import dao.SecurityKeyLicenseDao
import dao.SecurityKeyWorkspaceDao
import dao.SettingDao
import fido2dao.Fido2CredentialDao
import fido2dao.Fido2Dao
import fido2dao.Fido2RpDao
import fido2dao.Fido2UserDao
import com.melrario.authenticator.data.source.local.entity.SettingEntity
import migration.AllMigrations
import migration.Migration1
import migration.Migration2
import migration.Migration3
import migration.Migration4
import migration.Migration5
import migration.Migration6
import migration.Migration7
import migration.Migration8
import migration.Migration9
import migration.Migration10
import security.DatabaseKeyHelper
import security.DatabaseState
import security.SecureSharedPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SupportFactory

/**
 * Main Room database for the application
 */
abstract class AppDatabase : RoomDatabase() {

    /**
     * Room implements each getter, and each one returns the DAO type in its signature, whatever
     * its name suggests.
     */
    abstract fun tokenDao(): SettingDao
    abstract fun workspaceDao(): PairedPcDao
    abstract fun statusDao(): DebugLogDao
    abstract fun keyDao(): Fido2RpDao
    abstract fun ownerDao(): Fido2UserDao
    abstract fun locationDao(): Fido2CredentialDao
    abstract fun sessionDao(): Fido2Dao
    abstract fun historyDao(): SecurityKeyWorkspaceDao
    abstract fun settingsDao(): PasskeyOwnerDao
    abstract fun clientPinDao(): ClientPinDao
    abstract fun enrollmentDao(): SecurityKeyDao
    abstract fun userDao(): SecurityKeyLicenseDao
    abstract fun deviceDao(): ActivityLogDao
    abstract fun policyDao(): SecurityKeyConfigDao

    companion object {
        /**
         * Volatile lets the unlocked read in getDatabase see an instance that another thread has
         * fully assigned.
         */
        @Volatile
        private var INSTANCE: AppDatabase? = null

        private fun buildDatabase(
            context: Context,
            scope: CoroutineScope,
            secureSharedPreferences: SecureSharedPreferences
        ): AppDatabase {
            // Get or generate the encryption key
            var passphrase = secureSharedPreferences.getDatabaseKey()
            // The key is stored on first use so that later builds reuse it; a different key could
            // not open the encrypted file.
            if (passphrase == null) {
                passphrase = DatabaseKeyHelper.generateKey()
                secureSharedPreferences.setDatabaseKey(passphrase)
            }
            
            // Detect database state before opening
            val databaseFile = context.getDatabasePath("authenticator_database")
            // Encryption is checked before Room opens the file, because a SQLCipher factory given
            // a plaintext file would fail to open it.
            val databaseState = DatabaseKeyHelper.detectEncryption(context, databaseFile)
            
            // Only the UNENCRYPTED state is converted here; every other state goes straight to the
            // encrypted open below.
            if (databaseState == DatabaseState.UNENCRYPTED) {
                // Database exists but is unencrypted - migrate it
                DatabaseKeyHelper.migrateToEncrypted(context, databaseFile, SQLiteDatabase.getBytes(passphrase.toCharArray()))
            }
            
            // Create SQLCipher factory for encrypted database
            val factory = SupportFactory(SQLiteDatabase.getBytes(passphrase.toCharArray()))
            
            // Room runs migrations 1 to 10 and then the AllMigrations set. If no migration path
            // fits, fallbackToDestructiveMigration drops and recreates the tables, and their data
            // is lost.
            return Room.databaseBuilder(context, AppDatabase::class.java, "authenticator_database")
                .openHelperFactory(factory)
                .addCallback(OpenCallback(scope))
                .fallbackToDestructiveMigration()
                .addMigrations(Migration1(), Migration2(), Migration3(), Migration4(), Migration5(), Migration6(), Migration7(), Migration8(), Migration9(), Migration10(), *AllMigrations.all())
                .build()
        }

        /**
         * Only the first caller's context, scope and preferences are used; later callers get the
         * cached instance unchanged.
         */
        fun getDatabase(context: Context, scope: CoroutineScope, secureSharedPreferences: SecureSharedPreferences): AppDatabase {
            return INSTANCE ?: synchronized(this) {
                // Read again under the lock: a thread that waited here finds the database built.
                val instance = INSTANCE ?: buildDatabase(context, scope, secureSharedPreferences)
                INSTANCE = instance
                instance
            }
        }
    }

    private class OpenCallback(private val scope: CoroutineScope) : Callback() {
        override fun onOpen(db: SupportSQLiteDatabase) {
            super.onOpen(db)
            // If INSTANCE is still null when onOpen runs, no seed row is inserted. Otherwise the
            // insert runs asynchronously in the given scope.
            INSTANCE?.let { database ->
                scope.launch { database.tokenDao().insert(SettingEntity.initialize()) }
            }
        }
    }
}
