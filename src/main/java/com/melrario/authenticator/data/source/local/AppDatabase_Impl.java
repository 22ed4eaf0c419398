/*
 * Implements the app's Room database. It builds the SQLite open helper that creates, checks and
 * migrates a 13-table schema at version 40, and it hands out one lazily built DAO object per
 * accessor. The open helper drives the delegate callbacks in a fixed order: createAllTables and
 * onCreate run for a new file, migrations and onPostMigrate run when the stored version is older,
 * onValidateSchema checks every table, and onOpen turns on foreign keys and starts change
 * tracking. Foreign keys link the credential, relying-party, user, owner, security-key, config,
 * license, workspace, log and pin tables, so deleting a parent row cascades down to its dependent
 * rows. Every DAO object receives this database instance, so all of them share its open helper,
 * transactions and invalidation tracker.
 */
package com.melrario.authenticator.data.source.local;

import dao.ActivityLogDao;
import dao.ActivityLogDao_Impl;
import dao.ClientPinDao;
import dao.ClientPinDao_Impl;
import dao.DebugLogDao;
import dao.DebugLogDao_Impl;
import dao.PairedPcDao;
import dao.PairedPcDao_Impl;
import dao.PasskeyOwnerDao;
import dao.Result;
import dao.SecurityKeyConfigDao;
import dao.SecurityKeyConfigDao_Impl;
import dao.SecurityKeyDao;
import dao.SecurityKeyDao_Impl;
import dao.SecurityKeyLicenseDao;
import dao.SecurityKeyLicenseDao_Impl;
import dao.SecurityKeyWorkspaceDao;
import dao.SecurityKeyWorkspaceDao_Impl;
import dao.SettingDao;
import dao.SettingDao_Impl;

import fido2dao.Fido2CredentialDao;
import fido2dao.Fido2CredentialDao_Impl;
import fido2dao.Fido2Dao;
import fido2dao.Fido2Dao_Impl;
import fido2dao.Fido2RpDao;
import fido2dao.Fido2RpDao_Impl;
import fido2dao.Fido2UserDao;
import fido2dao.Fido2UserDao_Impl;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

/**
 * Concrete database class. Each DAO accessor below reads a volatile field first and locks on this
 * instance only while the field is still null, so each DAO object is built at most once per
 * database object.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Lazily set by tokenDao(). It is volatile so a thread that sees it non-null also sees the fully
  // built SettingDao_Impl without taking the lock.
  private volatile SettingDao _settingDao;

  // Holds the PairedPcDao returned by workspaceDao(). It is null until the first call.
  private volatile PairedPcDao _welriMexDao;

  // Holds the DebugLogDao returned by statusDao(). It is null until the first call.
  private volatile DebugLogDao _debugLogDao;

  // Holds the SecurityKeyLicenseDao returned by userDao(). It is null until the first call.
  private volatile SecurityKeyLicenseDao _securityKeyLicenseDao;

  // Holds the Fido2CredentialDao returned by locationDao(). It is null until the first call.
  private volatile Fido2CredentialDao _fido2CredentialDao;

  // Holds the Fido2RpDao returned by keyDao(). It is null until the first call.
  private volatile Fido2RpDao _fido2RpDao;

  // Holds the Fido2UserDao returned by ownerDao(). It is null until the first call.
  private volatile Fido2UserDao _fido2UserDao;

  // Holds the SecurityKeyDao returned by enrollmentDao(). It is null until the first call.
  private volatile SecurityKeyDao _securityKeyDao;

  // Holds the ActivityLogDao returned by deviceDao(). It is null until the first call.
  private volatile ActivityLogDao _activityLogDao;

  // Holds the SecurityKeyWorkspaceDao returned by historyDao(). It is null until the first call.
  private volatile SecurityKeyWorkspaceDao _securityKeyWorkspaceDao;

  // Holds the SecurityKeyConfigDao returned by policyDao(). It is null until the first call.
  private volatile SecurityKeyConfigDao _securityKeyConfigDao;

  // Holds the ClientPinDao returned by clientPinDao(). It is null until the first call.
  private volatile ClientPinDao _clientPinDao;

  // Holds the PasskeyOwnerDao returned by settingsDao(). The object stored here is a Result
  // instance, not a class named after the interface.
  private volatile PasskeyOwnerDao _passkeyOwnerDao;

  // Holds the Fido2Dao returned by sessionDao(). It follows the same volatile, lazily set pattern
  // as the fields above.
  private volatile Fido2Dao fido2CredentialDatabase;

  // Builds the helper that opens the database file. The delegate below decides how tables are
  // created, checked and opened, and the factory in the configuration supplies the actual SQLite
  // helper.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 40 passed here is the schema version stored in the file. A smaller stored version makes
    // the helper run migrations before validation. The two hash strings passed after the delegate
    // are checked against the hash kept in room_master_table, so a changed schema without a
    // version change is detected.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(40) {
      // Creates every table and index of the current schema.
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // Rows inserted without connection_vibration get 1. The DEFAULT text must stay "1" to
        // match the expected column built in onValidateSchema.
        db.execSQL("CREATE TABLE IF NOT EXISTS `setting` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `connection_vibration` INTEGER NOT NULL DEFAULT 1)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `paired_pc` (`id` TEXT NOT NULL, `pc_name` TEXT NOT NULL, `os_name` TEXT NOT NULL, `os_version` TEXT NOT NULL, `smartphone_name` TEXT, `smartphone_last_activity_time` TEXT, `client_app_version` TEXT NOT NULL, `ip` TEXT, `location` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `debug_log` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` TEXT NOT NULL, `tag` INTEGER NOT NULL, `message` TEXT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `security_key_license` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `expiry_date` TEXT, `type` INTEGER NOT NULL)");
        // Every credential belongs to a relying party, a user (matched on both id and name), a
        // security key and an owner, and each link uses ON DELETE CASCADE. For example, deleting a
        // passkey_owner row removes all of that owner's credentials. fido2_rp is referenced before
        // it is created, which SQLite accepts because references are resolved when rows change,
        // not at CREATE time.
        db.execSQL("CREATE TABLE IF NOT EXISTS `fido2_credential` (`id` TEXT NOT NULL, `storage_location` INTEGER NOT NULL, `credential_type` INTEGER NOT NULL, `key_alias` TEXT NOT NULL, `cred_random` TEXT, `last_used` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `rp_id` TEXT NOT NULL, `user_id` TEXT NOT NULL, `user_name` TEXT NOT NULL, `security_key_id` TEXT NOT NULL, `has_remote_private_key` INTEGER NOT NULL, `is_shared` INTEGER NOT NULL, `owner_id` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`rp_id`) REFERENCES `fido2_rp`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`user_id`, `user_name`) REFERENCES `fido2_user`(`id`, `name`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`security_key_id`) REFERENCES `security_key`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`owner_id`) REFERENCES `passkey_owner`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Each child-key column gets its own index so a cascading delete from a parent can find
        // the matching credentials without scanning the whole table. The four index names must
        // match the four expected Index entries during validation.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_fido2_credential_rp_id` ON `fido2_credential` (`rp_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_fido2_credential_user_id_user_name` ON `fido2_credential` (`user_id`, `user_name`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_fido2_credential_security_key_id` ON `fido2_credential` (`security_key_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_fido2_credential_owner_id` ON `fido2_credential` (`owner_id`)");
        // This forms a cycle with fido2_credential. Deleting a relying party cascades to its
        // credentials, while deleting a credential that is some relying party's default only sets
        // that default_credential_id to NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `fido2_rp` (`id` TEXT NOT NULL, `name` TEXT, `icon` TEXT, `default_credential_id` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`default_credential_id`) REFERENCES `fido2_credential`(`id`) ON UPDATE NO ACTION ON DELETE SET NULL )");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_fido2_rp_id` ON `fido2_rp` (`id`)");
        // This index is unique on a nullable column. SQLite treats NULLs as distinct, so any
        // number of relying parties may have no default, but a given credential can be the default
        // of at most one relying party.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_fido2_rp_default_credential_id` ON `fido2_rp` (`default_credential_id`)");
        // A user is identified by the pair (id, name), which is why credentials reference both
        // columns together.
        db.execSQL("CREATE TABLE IF NOT EXISTS `fido2_user` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `display_name` TEXT, `icon` TEXT, PRIMARY KEY(`id`, `name`))");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_fido2_user_id_name` ON `fido2_user` (`id`, `name`)");
        // A security key depends on a workspace, a config and a license, each with ON DELETE
        // CASCADE. Deleting one security_key_license row removes its security key, and that key's
        // own cascades then remove its credentials, activity logs and client_pin row.
        db.execSQL("CREATE TABLE IF NOT EXISTS `security_key` (`id` TEXT NOT NULL, `token` TEXT NOT NULL, `email` TEXT NOT NULL, `first_name` TEXT, `last_name` TEXT, `status` INTEGER NOT NULL, `workspace_id` TEXT NOT NULL, `config_id` INTEGER NOT NULL, `license_id` INTEGER NOT NULL, `is_default` INTEGER NOT NULL, `should_upgrade_license` INTEGER NOT NULL, `registration_date` TEXT, `last_modified_at` INTEGER NOT NULL, `used_at` INTEGER NOT NULL, `server_side_public_key` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`workspace_id`) REFERENCES `security_key_workspace`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`config_id`) REFERENCES `security_key_config`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`license_id`) REFERENCES `security_key_license`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_security_key_workspace_id` ON `security_key` (`workspace_id`)");
        // Together with the next index, this makes config_id and license_id unique. Each config
        // row and each license row can be attached to at most one security key.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_security_key_config_id` ON `security_key` (`config_id`)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_security_key_license_id` ON `security_key` (`license_id`)");
        // Relying-party and user details are stored as plain text columns with no foreign keys,
        // and credential_id has none either. Log rows therefore stay when a credential or relying
        // party is deleted, and are removed only when their security key is deleted.
        db.execSQL("CREATE TABLE IF NOT EXISTS `activity_log` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `credential_id` TEXT NOT NULL, `action_type` INTEGER NOT NULL, `rp_id` TEXT NOT NULL, `rp_name` TEXT, `user_id` TEXT NOT NULL, `user_name` TEXT, `user_display_name` TEXT, `should_show_log` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `security_key_id` TEXT NOT NULL, FOREIGN KEY(`security_key_id`) REFERENCES `security_key`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_activity_log_security_key_id` ON `activity_log` (`security_key_id`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `security_key_workspace` (`id` TEXT NOT NULL, `workspace_id` TEXT, `name` TEXT, `type` INTEGER NOT NULL, `icon` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `security_key_config` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `skin` INTEGER NOT NULL, `verification_type` INTEGER NOT NULL, `storage_location` INTEGER NOT NULL, `is_proximity_needed` INTEGER NOT NULL, `offline_access_expire_time` INTEGER NOT NULL, `offline_access_max_attempt` INTEGER NOT NULL, `offline_access_usage_counter` INTEGER NOT NULL)");
        // id is both the primary key and a foreign key to security_key. This allows at most one
        // pin row per security key and deletes it together with the key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `client_pin` (`id` TEXT NOT NULL, `pin` BLOB, `pin_token` BLOB, `remaining_retries` INTEGER NOT NULL, `consecutive_mismatches` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`id`) REFERENCES `security_key`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE TABLE IF NOT EXISTS `passkey_owner` (`id` TEXT NOT NULL, `email` TEXT NOT NULL, `crypto_counter` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // This bookkeeping table is not an entity table. It is dropped by neither dropAllTables
        // nor clearAllTables.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps exactly one row. That row holds the identity hash
        // the open helper compares on each open.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '762c4f826497753228573e63d7dd96d4')");
      }

      // Drops every table, then notifies the registered callbacks.
      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // These drops run when no migration path exists and destructive fallback is allowed.
        // createAllTables then rebuilds the schema.
        db.execSQL("DROP TABLE IF EXISTS `setting`");
        db.execSQL("DROP TABLE IF EXISTS `paired_pc`");
        db.execSQL("DROP TABLE IF EXISTS `debug_log`");
        db.execSQL("DROP TABLE IF EXISTS `security_key_license`");
        db.execSQL("DROP TABLE IF EXISTS `fido2_credential`");
        db.execSQL("DROP TABLE IF EXISTS `fido2_rp`");
        db.execSQL("DROP TABLE IF EXISTS `fido2_user`");
        db.execSQL("DROP TABLE IF EXISTS `security_key`");
        db.execSQL("DROP TABLE IF EXISTS `activity_log`");
        db.execSQL("DROP TABLE IF EXISTS `security_key_workspace`");
        db.execSQL("DROP TABLE IF EXISTS `security_key_config`");
        db.execSQL("DROP TABLE IF EXISTS `client_pin`");
        db.execSQL("DROP TABLE IF EXISTS `passkey_owner`");
        // mCallbacks is null when the builder registered no callbacks, so each callback loop in
        // this delegate checks for null first.
        final List<? extends RoomDatabase.Callback> _callbacks = AppDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (final RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      // Runs once, after createAllTables, for a newly created database file. It only forwards the
      // event to registered callbacks.
      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = AppDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (final RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      // Called when the database is opened: enables foreign keys and starts invalidation tracking.
      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // The connection is stored before the tracker and the callbacks run, so the callbacks and
        // DAOs already see an open database.
        AppDatabase_Impl.this.mDatabase = db;
        db.execSQL("PRAGMA foreign_keys = ON");
        // Prepares the invalidation tracker on this connection, so later writes to the tracked
        // tables can notify observers.
        AppDatabase_Impl.this.internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = AppDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (final RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      // Nothing needs to happen before migrations on this schema.
      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
      }

      // Runs after migrations. It removes any FTS content-sync triggers, although no table in this
      // schema is an FTS table.
      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Compares the schema found on disk with the expected one, table by table.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        // Each table check follows the same steps: build the expected columns, foreign keys and
        // indices, read the live table with TableInfo.read, and compare. Column arguments are
        // name, SQL type, not-null flag, primary-key position (0 when not part of the key) and
        // default value text.
        final HashMap<String, TableInfo.Column> _columnsSetting = new HashMap<String, TableInfo.Column>(2);
        _columnsSetting.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        // The expected default "1" must equal the DEFAULT text read back from the table, or
        // validation fails.
        _columnsSetting.put("connection_vibration", new TableInfo.Column("connection_vibration", "INTEGER", true, 0, "1", 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSetting = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSetting = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSetting = new TableInfo("setting", _columnsSetting, _foreignKeysSetting, _indicesSetting);
        final TableInfo _existingSetting = TableInfo.read(db, "setting");
        // Any difference in columns, types, nullability, key positions, foreign keys or indices
        // fails the check. This includes a table missing from the file.
        if (!_infoSetting.equals(_existingSetting)) {
          // The first mismatching table ends validation. Its expected and found descriptions are
          // returned so the open helper can report exactly which table differs.
          return new RoomOpenHelper.ValidationResult(false, "setting(com.melrario.authenticator.data.source.local.entity.SettingEntity).\n"
                  + " Expected:\n" + _infoSetting + "\n"
                  + " Found:\n" + _existingSetting);
        }
        // The variables named WelriMex describe the paired_pc table. It has nine columns, one
        // primary key and no foreign keys or indices.
        final HashMap<String, TableInfo.Column> _columnsWelriMex = new HashMap<String, TableInfo.Column>(9);
        _columnsWelriMex.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsWelriMex.put("pc_name", new TableInfo.Column("pc_name", "TEXT", true, 0, null, 1));
        _columnsWelriMex.put("os_name", new TableInfo.Column("os_name", "TEXT", true, 0, null, 1));
        _columnsWelriMex.put("os_version", new TableInfo.Column("os_version", "TEXT", true, 0, null, 1));
        _columnsWelriMex.put("smartphone_name", new TableInfo.Column("smartphone_name", "TEXT", false, 0, null, 1));
        _columnsWelriMex.put("smartphone_last_activity_time", new TableInfo.Column("smartphone_last_activity_time", "TEXT", false, 0, null, 1));
        _columnsWelriMex.put("client_app_version", new TableInfo.Column("client_app_version", "TEXT", true, 0, null, 1));
        _columnsWelriMex.put("ip", new TableInfo.Column("ip", "TEXT", false, 0, null, 1));
        _columnsWelriMex.put("location", new TableInfo.Column("location", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWelriMex = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWelriMex = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWelriMex = new TableInfo("paired_pc", _columnsWelriMex, _foreignKeysWelriMex, _indicesWelriMex);
        final TableInfo _existingWelriMex = TableInfo.read(db, "paired_pc");
        if (!_infoWelriMex.equals(_existingWelriMex)) {
          return new RoomOpenHelper.ValidationResult(false, "paired_pc(com.melrario.authenticator.data.source.local.entity.WelriMexEntity).\n"
                  + " Expected:\n" + _infoWelriMex + "\n"
                  + " Found:\n" + _existingWelriMex);
        }
        // debug_log has four columns; only id is part of the primary key.
        final HashMap<String, TableInfo.Column> _columnsDebugLog = new HashMap<String, TableInfo.Column>(4);
        _columnsDebugLog.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsDebugLog.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, 1));
        _columnsDebugLog.put("tag", new TableInfo.Column("tag", "INTEGER", true, 0, null, 1));
        _columnsDebugLog.put("message", new TableInfo.Column("message", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDebugLog = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDebugLog = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDebugLog = new TableInfo("debug_log", _columnsDebugLog, _foreignKeysDebugLog, _indicesDebugLog);
        final TableInfo _existingDebugLog = TableInfo.read(db, "debug_log");
        if (!_infoDebugLog.equals(_existingDebugLog)) {
          return new RoomOpenHelper.ValidationResult(false, "debug_log(com.melrario.authenticator.data.source.local.entity.DebugLogEntity).\n"
                  + " Expected:\n" + _infoDebugLog + "\n"
                  + " Found:\n" + _existingDebugLog);
        }
        // The integer id of this table is what security_key.license_id points to.
        final HashMap<String, TableInfo.Column> _columnsSecurityKeyLicense = new HashMap<String, TableInfo.Column>(4);
        _columnsSecurityKeyLicense.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsSecurityKeyLicense.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsSecurityKeyLicense.put("expiry_date", new TableInfo.Column("expiry_date", "TEXT", false, 0, null, 1));
        _columnsSecurityKeyLicense.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSecurityKeyLicense = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSecurityKeyLicense = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSecurityKeyLicense = new TableInfo("security_key_license", _columnsSecurityKeyLicense, _foreignKeysSecurityKeyLicense, _indicesSecurityKeyLicense);
        final TableInfo _existingSecurityKeyLicense = TableInfo.read(db, "security_key_license");
        if (!_infoSecurityKeyLicense.equals(_existingSecurityKeyLicense)) {
          return new RoomOpenHelper.ValidationResult(false, "security_key_license(com.melrario.authenticator.data.source.local.entity.SecurityKeyLicenseEntity).\n"
                  + " Expected:\n" + _infoSecurityKeyLicense + "\n"
                  + " Found:\n" + _existingSecurityKeyLicense);
        }
        // Fourteen expected columns must match the fourteen in the CREATE statement. Adding a
        // column to one place but not the other makes every open fail validation.
        final HashMap<String, TableInfo.Column> _columnsFido2Credential = new HashMap<String, TableInfo.Column>(14);
        _columnsFido2Credential.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsFido2Credential.put("storage_location", new TableInfo.Column("storage_location", "INTEGER", true, 0, null, 1));
        _columnsFido2Credential.put("credential_type", new TableInfo.Column("credential_type", "INTEGER", true, 0, null, 1));
        _columnsFido2Credential.put("key_alias", new TableInfo.Column("key_alias", "TEXT", true, 0, null, 1));
        _columnsFido2Credential.put("cred_random", new TableInfo.Column("cred_random", "TEXT", false, 0, null, 1));
        _columnsFido2Credential.put("last_used", new TableInfo.Column("last_used", "INTEGER", true, 0, null, 1));
        _columnsFido2Credential.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, 1));
        _columnsFido2Credential.put("rp_id", new TableInfo.Column("rp_id", "TEXT", true, 0, null, 1));
        _columnsFido2Credential.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0, null, 1));
        _columnsFido2Credential.put("user_name", new TableInfo.Column("user_name", "TEXT", true, 0, null, 1));
        _columnsFido2Credential.put("security_key_id", new TableInfo.Column("security_key_id", "TEXT", true, 0, null, 1));
        _columnsFido2Credential.put("has_remote_private_key", new TableInfo.Column("has_remote_private_key", "INTEGER", true, 0, null, 1));
        _columnsFido2Credential.put("is_shared", new TableInfo.Column("is_shared", "INTEGER", true, 0, null, 1));
        _columnsFido2Credential.put("owner_id", new TableInfo.Column("owner_id", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFido2Credential = new HashSet<TableInfo.ForeignKey>(4);
        // ForeignKey arguments are the referenced table, the ON DELETE action, the ON UPDATE
        // action, the local columns and the referenced columns, in that order.
        _foreignKeysFido2Credential.add(new TableInfo.ForeignKey("fido2_rp", "CASCADE", "NO ACTION", Arrays.asList("rp_id"), Arrays.asList("id")));
        // The local and referenced column lists are matched by position: user_id goes to id and
        // user_name goes to name.
        _foreignKeysFido2Credential.add(new TableInfo.ForeignKey("fido2_user", "CASCADE", "NO ACTION", Arrays.asList("user_id", "user_name"), Arrays.asList("id", "name")));
        _foreignKeysFido2Credential.add(new TableInfo.ForeignKey("security_key", "CASCADE", "NO ACTION", Arrays.asList("security_key_id"), Arrays.asList("id")));
        _foreignKeysFido2Credential.add(new TableInfo.ForeignKey("passkey_owner", "CASCADE", "NO ACTION", Arrays.asList("owner_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesFido2Credential = new HashSet<TableInfo.Index>(4);
        // Index arguments are the index name, a unique flag, the columns and their sort orders.
        // All four credential indices are non-unique.
        _indicesFido2Credential.add(new TableInfo.Index("index_fido2_credential_rp_id", false, Arrays.asList("rp_id"), Arrays.asList("ASC")));
        _indicesFido2Credential.add(new TableInfo.Index("index_fido2_credential_user_id_user_name", false, Arrays.asList("user_id", "user_name"), Arrays.asList("ASC", "ASC")));
        _indicesFido2Credential.add(new TableInfo.Index("index_fido2_credential_security_key_id", false, Arrays.asList("security_key_id"), Arrays.asList("ASC")));
        _indicesFido2Credential.add(new TableInfo.Index("index_fido2_credential_owner_id", false, Arrays.asList("owner_id"), Arrays.asList("ASC")));
        final TableInfo _infoFido2Credential = new TableInfo("fido2_credential", _columnsFido2Credential, _foreignKeysFido2Credential, _indicesFido2Credential);
        final TableInfo _existingFido2Credential = TableInfo.read(db, "fido2_credential");
        if (!_infoFido2Credential.equals(_existingFido2Credential)) {
          return new RoomOpenHelper.ValidationResult(false, "fido2_credential(com.melrario.authenticator.data.source.local.entity.fido2.Fido2CredentialEntity).\n"
                  + " Expected:\n" + _infoFido2Credential + "\n"
                  + " Found:\n" + _existingFido2Credential);
        }
        final HashMap<String, TableInfo.Column> _columnsFido2Rp = new HashMap<String, TableInfo.Column>(4);
        _columnsFido2Rp.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsFido2Rp.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsFido2Rp.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, 1));
        _columnsFido2Rp.put("default_credential_id", new TableInfo.Column("default_credential_id", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFido2Rp = new HashSet<TableInfo.ForeignKey>(1);
        // SET NULL here must match the ON DELETE SET NULL of the CREATE statement. It is the only
        // foreign key in the schema that does not cascade.
        _foreignKeysFido2Rp.add(new TableInfo.ForeignKey("fido2_credential", "SET NULL", "NO ACTION", Arrays.asList("default_credential_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesFido2Rp = new HashSet<TableInfo.Index>(2);
        // Both fido2_rp indices are expected to be unique. The second one limits each credential
        // to being the default of one relying party.
        _indicesFido2Rp.add(new TableInfo.Index("index_fido2_rp_id", true, Arrays.asList("id"), Arrays.asList("ASC")));
        _indicesFido2Rp.add(new TableInfo.Index("index_fido2_rp_default_credential_id", true, Arrays.asList("default_credential_id"), Arrays.asList("ASC")));
        final TableInfo _infoFido2Rp = new TableInfo("fido2_rp", _columnsFido2Rp, _foreignKeysFido2Rp, _indicesFido2Rp);
        final TableInfo _existingFido2Rp = TableInfo.read(db, "fido2_rp");
        if (!_infoFido2Rp.equals(_existingFido2Rp)) {
          return new RoomOpenHelper.ValidationResult(false, "fido2_rp(com.melrario.authenticator.data.source.local.entity.fido2.Fido2RpEntity).\n"
                  + " Expected:\n" + _infoFido2Rp + "\n"
                  + " Found:\n" + _existingFido2Rp);
        }
        final HashMap<String, TableInfo.Column> _columnsFido2User = new HashMap<String, TableInfo.Column>(4);
        _columnsFido2User.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        // The primary-key position 2 marks name as the second key column after id, matching
        // PRIMARY KEY(`id`, `name`).
        _columnsFido2User.put("name", new TableInfo.Column("name", "TEXT", true, 2, null, 1));
        _columnsFido2User.put("display_name", new TableInfo.Column("display_name", "TEXT", false, 0, null, 1));
        _columnsFido2User.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFido2User = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFido2User = new HashSet<TableInfo.Index>(1);
        _indicesFido2User.add(new TableInfo.Index("index_fido2_user_id_name", true, Arrays.asList("id", "name"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoFido2User = new TableInfo("fido2_user", _columnsFido2User, _foreignKeysFido2User, _indicesFido2User);
        final TableInfo _existingFido2User = TableInfo.read(db, "fido2_user");
        if (!_infoFido2User.equals(_existingFido2User)) {
          return new RoomOpenHelper.ValidationResult(false, "fido2_user(com.melrario.authenticator.data.source.local.entity.fido2.Fido2UserEntity).\n"
                  + " Expected:\n" + _infoFido2User + "\n"
                  + " Found:\n" + _existingFido2User);
        }
        // security_key is checked after the tables that reference it. The checks are independent,
        // so the order only decides which mismatch is reported first.
        final HashMap<String, TableInfo.Column> _columnsSecurityKey = new HashMap<String, TableInfo.Column>(15);
        _columnsSecurityKey.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsSecurityKey.put("token", new TableInfo.Column("token", "TEXT", true, 0, null, 1));
        _columnsSecurityKey.put("email", new TableInfo.Column("email", "TEXT", true, 0, null, 1));
        _columnsSecurityKey.put("first_name", new TableInfo.Column("first_name", "TEXT", false, 0, null, 1));
        _columnsSecurityKey.put("last_name", new TableInfo.Column("last_name", "TEXT", false, 0, null, 1));
        _columnsSecurityKey.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
        _columnsSecurityKey.put("workspace_id", new TableInfo.Column("workspace_id", "TEXT", true, 0, null, 1));
        _columnsSecurityKey.put("config_id", new TableInfo.Column("config_id", "INTEGER", true, 0, null, 1));
        _columnsSecurityKey.put("license_id", new TableInfo.Column("license_id", "INTEGER", true, 0, null, 1));
        _columnsSecurityKey.put("is_default", new TableInfo.Column("is_default", "INTEGER", true, 0, null, 1));
        _columnsSecurityKey.put("should_upgrade_license", new TableInfo.Column("should_upgrade_license", "INTEGER", true, 0, null, 1));
        _columnsSecurityKey.put("registration_date", new TableInfo.Column("registration_date", "TEXT", false, 0, null, 1));
        _columnsSecurityKey.put("last_modified_at", new TableInfo.Column("last_modified_at", "INTEGER", true, 0, null, 1));
        _columnsSecurityKey.put("used_at", new TableInfo.Column("used_at", "INTEGER", true, 0, null, 1));
        _columnsSecurityKey.put("server_side_public_key", new TableInfo.Column("server_side_public_key", "TEXT", false, 0, null, 1));
        // The three foreign keys point at workspace, config and license rows. All three cascade on
        // delete.
        final HashSet<TableInfo.ForeignKey> _foreignKeysSecurityKey = new HashSet<TableInfo.ForeignKey>(3);
        _foreignKeysSecurityKey.add(new TableInfo.ForeignKey("security_key_workspace", "CASCADE", "NO ACTION", Arrays.asList("workspace_id"), Arrays.asList("id")));
        _foreignKeysSecurityKey.add(new TableInfo.ForeignKey("security_key_config", "CASCADE", "NO ACTION", Arrays.asList("config_id"), Arrays.asList("id")));
        _foreignKeysSecurityKey.add(new TableInfo.ForeignKey("security_key_license", "CASCADE", "NO ACTION", Arrays.asList("license_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesSecurityKey = new HashSet<TableInfo.Index>(3);
        _indicesSecurityKey.add(new TableInfo.Index("index_security_key_workspace_id", false, Arrays.asList("workspace_id"), Arrays.asList("ASC")));
        // Expected unique, matching the one-key-per-config rule of the CREATE statement. The
        // license index below follows the same rule.
        _indicesSecurityKey.add(new TableInfo.Index("index_security_key_config_id", true, Arrays.asList("config_id"), Arrays.asList("ASC")));
        _indicesSecurityKey.add(new TableInfo.Index("index_security_key_license_id", true, Arrays.asList("license_id"), Arrays.asList("ASC")));
        final TableInfo _infoSecurityKey = new TableInfo("security_key", _columnsSecurityKey, _foreignKeysSecurityKey, _indicesSecurityKey);
        final TableInfo _existingSecurityKey = TableInfo.read(db, "security_key");
        if (!_infoSecurityKey.equals(_existingSecurityKey)) {
          return new RoomOpenHelper.ValidationResult(false, "security_key(com.melrario.authenticator.data.source.local.entity.SecurityKeyEntity).\n"
                  + " Expected:\n" + _infoSecurityKey + "\n"
                  + " Found:\n" + _existingSecurityKey);
        }
        // activity_log has eleven columns. Several of them are nullable text copies of
        // relying-party and user details.
        final HashMap<String, TableInfo.Column> _columnsActivityLog = new HashMap<String, TableInfo.Column>(11);
        _columnsActivityLog.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsActivityLog.put("credential_id", new TableInfo.Column("credential_id", "TEXT", true, 0, null, 1));
        _columnsActivityLog.put("action_type", new TableInfo.Column("action_type", "INTEGER", true, 0, null, 1));
        _columnsActivityLog.put("rp_id", new TableInfo.Column("rp_id", "TEXT", true, 0, null, 1));
        _columnsActivityLog.put("rp_name", new TableInfo.Column("rp_name", "TEXT", false, 0, null, 1));
        _columnsActivityLog.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0, null, 1));
        _columnsActivityLog.put("user_name", new TableInfo.Column("user_name", "TEXT", false, 0, null, 1));
        _columnsActivityLog.put("user_display_name", new TableInfo.Column("user_display_name", "TEXT", false, 0, null, 1));
        _columnsActivityLog.put("should_show_log", new TableInfo.Column("should_show_log", "INTEGER", true, 0, null, 1));
        _columnsActivityLog.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, 1));
        _columnsActivityLog.put("security_key_id", new TableInfo.Column("security_key_id", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysActivityLog = new HashSet<TableInfo.ForeignKey>(1);
        // The only foreign key on the log table goes to security_key, not to any fido2 table.
        _foreignKeysActivityLog.add(new TableInfo.ForeignKey("security_key", "CASCADE", "NO ACTION", Arrays.asList("security_key_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesActivityLog = new HashSet<TableInfo.Index>(1);
        _indicesActivityLog.add(new TableInfo.Index("index_activity_log_security_key_id", false, Arrays.asList("security_key_id"), Arrays.asList("ASC")));
        final TableInfo _infoActivityLog = new TableInfo("activity_log", _columnsActivityLog, _foreignKeysActivityLog, _indicesActivityLog);
        final TableInfo _existingActivityLog = TableInfo.read(db, "activity_log");
        if (!_infoActivityLog.equals(_existingActivityLog)) {
          return new RoomOpenHelper.ValidationResult(false, "activity_log(com.melrario.authenticator.data.source.local.entity.ActivityLogEntity).\n"
                  + " Expected:\n" + _infoActivityLog + "\n"
                  + " Found:\n" + _existingActivityLog);
        }
        // security_key_workspace has no foreign keys of its own. It is only referenced, by
        // security_key.workspace_id.
        final HashMap<String, TableInfo.Column> _columnsSecurityKeyWorkspace = new HashMap<String, TableInfo.Column>(5);
        _columnsSecurityKeyWorkspace.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsSecurityKeyWorkspace.put("workspace_id", new TableInfo.Column("workspace_id", "TEXT", false, 0, null, 1));
        _columnsSecurityKeyWorkspace.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsSecurityKeyWorkspace.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsSecurityKeyWorkspace.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSecurityKeyWorkspace = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSecurityKeyWorkspace = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSecurityKeyWorkspace = new TableInfo("security_key_workspace", _columnsSecurityKeyWorkspace, _foreignKeysSecurityKeyWorkspace, _indicesSecurityKeyWorkspace);
        final TableInfo _existingSecurityKeyWorkspace = TableInfo.read(db, "security_key_workspace");
        if (!_infoSecurityKeyWorkspace.equals(_existingSecurityKeyWorkspace)) {
          return new RoomOpenHelper.ValidationResult(false, "security_key_workspace(com.melrario.authenticator.data.source.local.entity.SecurityKeyWorkspaceEntity).\n"
                  + " Expected:\n" + _infoSecurityKeyWorkspace + "\n"
                  + " Found:\n" + _existingSecurityKeyWorkspace);
        }
        // security_key_config stores integer settings and counters. Its autoincrement id is
        // referenced uniquely by security_key.config_id.
        final HashMap<String, TableInfo.Column> _columnsSecurityKeyConfig = new HashMap<String, TableInfo.Column>(9);
        _columnsSecurityKeyConfig.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsSecurityKeyConfig.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsSecurityKeyConfig.put("skin", new TableInfo.Column("skin", "INTEGER", true, 0, null, 1));
        _columnsSecurityKeyConfig.put("verification_type", new TableInfo.Column("verification_type", "INTEGER", true, 0, null, 1));
        _columnsSecurityKeyConfig.put("storage_location", new TableInfo.Column("storage_location", "INTEGER", true, 0, null, 1));
        _columnsSecurityKeyConfig.put("is_proximity_needed", new TableInfo.Column("is_proximity_needed", "INTEGER", true, 0, null, 1));
        _columnsSecurityKeyConfig.put("offline_access_expire_time", new TableInfo.Column("offline_access_expire_time", "INTEGER", true, 0, null, 1));
        _columnsSecurityKeyConfig.put("offline_access_max_attempt", new TableInfo.Column("offline_access_max_attempt", "INTEGER", true, 0, null, 1));
        _columnsSecurityKeyConfig.put("offline_access_usage_counter", new TableInfo.Column("offline_access_usage_counter", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSecurityKeyConfig = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSecurityKeyConfig = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSecurityKeyConfig = new TableInfo("security_key_config", _columnsSecurityKeyConfig, _foreignKeysSecurityKeyConfig, _indicesSecurityKeyConfig);
        final TableInfo _existingSecurityKeyConfig = TableInfo.read(db, "security_key_config");
        if (!_infoSecurityKeyConfig.equals(_existingSecurityKeyConfig)) {
          return new RoomOpenHelper.ValidationResult(false, "security_key_config(com.melrario.authenticator.data.source.local.entity.SecurityKeyConfigEntity).\n"
                  + " Expected:\n" + _infoSecurityKeyConfig + "\n"
                  + " Found:\n" + _existingSecurityKeyConfig);
        }
        // pin and pin_token are nullable BLOB columns, while both counters are NOT NULL integers.
        final HashMap<String, TableInfo.Column> _columnsClientPin = new HashMap<String, TableInfo.Column>(5);
        _columnsClientPin.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsClientPin.put("pin", new TableInfo.Column("pin", "BLOB", false, 0, null, 1));
        _columnsClientPin.put("pin_token", new TableInfo.Column("pin_token", "BLOB", false, 0, null, 1));
        _columnsClientPin.put("remaining_retries", new TableInfo.Column("remaining_retries", "INTEGER", true, 0, null, 1));
        _columnsClientPin.put("consecutive_mismatches", new TableInfo.Column("consecutive_mismatches", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysClientPin = new HashSet<TableInfo.ForeignKey>(1);
        // Here the local column and the referenced column are both named id, because the pin row
        // shares its key with its security key.
        _foreignKeysClientPin.add(new TableInfo.ForeignKey("security_key", "CASCADE", "NO ACTION", Arrays.asList("id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesClientPin = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoClientPin = new TableInfo("client_pin", _columnsClientPin, _foreignKeysClientPin, _indicesClientPin);
        final TableInfo _existingClientPin = TableInfo.read(db, "client_pin");
        if (!_infoClientPin.equals(_existingClientPin)) {
          return new RoomOpenHelper.ValidationResult(false, "client_pin(com.melrario.authenticator.data.source.local.entity.ClientPinEntity).\n"
                  + " Expected:\n" + _infoClientPin + "\n"
                  + " Found:\n" + _existingClientPin);
        }
        // passkey_owner is the parent of fido2_credential.owner_id and has no foreign keys itself.
        final HashMap<String, TableInfo.Column> _columnsPasskeyOwner = new HashMap<String, TableInfo.Column>(3);
        _columnsPasskeyOwner.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsPasskeyOwner.put("email", new TableInfo.Column("email", "TEXT", true, 0, null, 1));
        _columnsPasskeyOwner.put("crypto_counter", new TableInfo.Column("crypto_counter", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPasskeyOwner = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPasskeyOwner = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPasskeyOwner = new TableInfo("passkey_owner", _columnsPasskeyOwner, _foreignKeysPasskeyOwner, _indicesPasskeyOwner);
        final TableInfo _existingPasskeyOwner = TableInfo.read(db, "passkey_owner");
        if (!_infoPasskeyOwner.equals(_existingPasskeyOwner)) {
          return new RoomOpenHelper.ValidationResult(false, "passkey_owner(com.melrario.authenticator.data.source.local.entity.PasskeyOwnerEntity).\n"
                  + " Expected:\n" + _infoPasskeyOwner + "\n"
                  + " Found:\n" + _existingPasskeyOwner);
        }
        // Returned only when all 13 tables matched their expected descriptions.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "762c4f826497753228573e63d7dd96d4", "d4d8e38e5ebffab850984e2e8c7c988d");
    // config.name is the database file name. For SupportSQLiteOpenHelper, a null name gives an
    // in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    // The factory from the database configuration builds the concrete SQLite helper. The
    // RoomOpenHelper above is installed as its callback.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Deletes every row of every table in one transaction. Foreign keys are checked only at its
  // end, so the order of the deletes does not matter.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    // Opens (or reuses) the writable connection. Opening it can run the delegate's create, migrate
    // and validate steps first.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Goes through the base class's transaction methods rather than the raw connection, so the
      // invalidation tracker is notified of the changes.
      super.beginTransaction();
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      // Each DELETE without a WHERE clause removes all rows. room_master_table is not touched, so
      // the stored identity hash survives.
      _db.execSQL("DELETE FROM `setting`");
      _db.execSQL("DELETE FROM `paired_pc`");
      _db.execSQL("DELETE FROM `debug_log`");
      _db.execSQL("DELETE FROM `security_key_license`");
      _db.execSQL("DELETE FROM `fido2_credential`");
      _db.execSQL("DELETE FROM `fido2_rp`");
      _db.execSQL("DELETE FROM `fido2_user`");
      _db.execSQL("DELETE FROM `security_key`");
      _db.execSQL("DELETE FROM `activity_log`");
      _db.execSQL("DELETE FROM `security_key_workspace`");
      _db.execSQL("DELETE FROM `security_key_config`");
      _db.execSQL("DELETE FROM `client_pin`");
      _db.execSQL("DELETE FROM `passkey_owner`");
      // Without this call, endTransaction rolls back every delete above.
      super.setTransactionSuccessful();
    } finally {
      // Runs even if a delete threw, so the transaction is always closed. After a failure, that
      // close is a rollback.
      super.endTransaction();
      // A full checkpoint moves the WAL contents into the main file before VACUUM. The returned
      // cursor is closed straight away because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // If this method was called inside an outer transaction, the transaction is still open here.
      // VACUUM cannot run inside one, so it is skipped in that case.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // The tracker watches all 13 entity tables by name. A write to any of them can trigger observers
  // of queries that read it.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no FTS shadow tables and no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "setting","paired_pc","debug_log","security_key_license","fido2_credential","fido2_rp","fido2_user","security_key","activity_log","security_key_workspace","security_key_config","client_pin","passkey_owner");
  }

  // Maps each DAO interface to the type-converter classes its implementation needs. The base class
  // uses this to match DAOs with the converter instances supplied at build time.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(SettingDao.class, SettingDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PairedPcDao.class, PairedPcDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DebugLogDao.class, DebugLogDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SecurityKeyLicenseDao.class, SecurityKeyLicenseDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(Fido2CredentialDao.class, Fido2CredentialDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(Fido2RpDao.class, Fido2RpDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(Fido2UserDao.class, Fido2UserDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SecurityKeyDao.class, SecurityKeyDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ActivityLogDao.class, ActivityLogDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SecurityKeyWorkspaceDao.class, SecurityKeyWorkspaceDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SecurityKeyConfigDao.class, SecurityKeyConfigDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ClientPinDao.class, ClientPinDao_Impl.getRequiredConverters());
    // The PasskeyOwnerDao implementation is the Result class, so its converter list is read from
    // Result.
    _typeConvertersMap.put(PasskeyOwnerDao.class, Result.getRequiredConverters());
    _typeConvertersMap.put(Fido2Dao.class, Fido2Dao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // No auto-migration in this database needs a spec class, so the set stays empty.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Supplies the single auto-migration object. The open helper runs it when its version range
  // matches the stored version.
  @Override
  public List<Migration> getAutoMigrations(final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    _autoMigrations.add(new com.melrario.authenticator.data.source.local.AppDatabase_AutoMigration_Impl());
    return _autoMigrations;
  }

  // Returns the shared SettingDao_Impl. The unsynchronized read serves every call after the first,
  // and the second null check inside the lock stops two racing threads from each creating an
  // instance.
  @Override
  public SettingDao tokenDao() {
    if (_settingDao != null) {
      return _settingDao;
    } else {
      synchronized(this) {
        if(_settingDao == null) {
          _settingDao = new SettingDao_Impl(this);
        }
        return _settingDao;
      }
    }
  }

  // Returns the PairedPcDao_Impl kept in _welriMexDao, creating it under the lock on first use.
  @Override
  public PairedPcDao workspaceDao() {
    if (_welriMexDao != null) {
      return _welriMexDao;
    } else {
      synchronized(this) {
        if(_welriMexDao == null) {
          _welriMexDao = new PairedPcDao_Impl(this);
        }
        return _welriMexDao;
      }
    }
  }

  // Returns the DebugLogDao_Impl, built once with this database and then reused.
  @Override
  public DebugLogDao statusDao() {
    if (_debugLogDao != null) {
      return _debugLogDao;
    } else {
      synchronized(this) {
        if(_debugLogDao == null) {
          _debugLogDao = new DebugLogDao_Impl(this);
        }
        return _debugLogDao;
      }
    }
  }

  // Returns the SecurityKeyLicenseDao_Impl, created on the first call and then reused.
  @Override
  public SecurityKeyLicenseDao userDao() {
    if (_securityKeyLicenseDao != null) {
      return _securityKeyLicenseDao;
    } else {
      synchronized(this) {
        if(_securityKeyLicenseDao == null) {
          _securityKeyLicenseDao = new SecurityKeyLicenseDao_Impl(this);
        }
        return _securityKeyLicenseDao;
      }
    }
  }

  // Returns the Fido2CredentialDao_Impl. Its statements run against the same connection and
  // tracker as every other DAO here.
  @Override
  public Fido2CredentialDao locationDao() {
    if (_fido2CredentialDao != null) {
      return _fido2CredentialDao;
    } else {
      synchronized(this) {
        if(_fido2CredentialDao == null) {
          _fido2CredentialDao = new Fido2CredentialDao_Impl(this);
        }
        return _fido2CredentialDao;
      }
    }
  }

  // Returns the Fido2RpDao_Impl, created under the lock the first time the field is found null.
  @Override
  public Fido2RpDao keyDao() {
    if (_fido2RpDao != null) {
      return _fido2RpDao;
    } else {
      synchronized(this) {
        if(_fido2RpDao == null) {
          _fido2RpDao = new Fido2RpDao_Impl(this);
        }
        return _fido2RpDao;
      }
    }
  }

  // Returns the Fido2UserDao_Impl, using the same two-step null check as the other accessors.
  @Override
  public Fido2UserDao ownerDao() {
    if (_fido2UserDao != null) {
      return _fido2UserDao;
    } else {
      synchronized(this) {
        if(_fido2UserDao == null) {
          _fido2UserDao = new Fido2UserDao_Impl(this);
        }
        return _fido2UserDao;
      }
    }
  }

  // Returns the SecurityKeyDao_Impl, built lazily and then shared by all callers.
  @Override
  public SecurityKeyDao enrollmentDao() {
    if (_securityKeyDao != null) {
      return _securityKeyDao;
    } else {
      synchronized(this) {
        if(_securityKeyDao == null) {
          _securityKeyDao = new SecurityKeyDao_Impl(this);
        }
        return _securityKeyDao;
      }
    }
  }

  // Returns the ActivityLogDao_Impl, built lazily and then shared by all callers.
  @Override
  public ActivityLogDao deviceDao() {
    if (_activityLogDao != null) {
      return _activityLogDao;
    } else {
      synchronized(this) {
        if(_activityLogDao == null) {
          _activityLogDao = new ActivityLogDao_Impl(this);
        }
        return _activityLogDao;
      }
    }
  }

  // Returns the SecurityKeyWorkspaceDao_Impl, created on first use and cached in its volatile
  // field.
  @Override
  public SecurityKeyWorkspaceDao historyDao() {
    if (_securityKeyWorkspaceDao != null) {
      return _securityKeyWorkspaceDao;
    } else {
      synchronized(this) {
        if(_securityKeyWorkspaceDao == null) {
          _securityKeyWorkspaceDao = new SecurityKeyWorkspaceDao_Impl(this);
        }
        return _securityKeyWorkspaceDao;
      }
    }
  }

  // Returns the SecurityKeyConfigDao_Impl, created on first use and cached in its volatile field.
  @Override
  public SecurityKeyConfigDao policyDao() {
    if (_securityKeyConfigDao != null) {
      return _securityKeyConfigDao;
    } else {
      synchronized(this) {
        if(_securityKeyConfigDao == null) {
          _securityKeyConfigDao = new SecurityKeyConfigDao_Impl(this);
        }
        return _securityKeyConfigDao;
      }
    }
  }

  // Returns the ClientPinDao_Impl, built at most once per database object.
  @Override
  public ClientPinDao clientPinDao() {
    if (_clientPinDao != null) {
      return _clientPinDao;
    } else {
      synchronized(this) {
        if(_clientPinDao == null) {
          _clientPinDao = new ClientPinDao_Impl(this);
        }
        return _clientPinDao;
      }
    }
  }

  // Returns the PasskeyOwnerDao, built as a new Result bound to this database on the first call.
  @Override
  public PasskeyOwnerDao settingsDao() {
    if (_passkeyOwnerDao != null) {
      return _passkeyOwnerDao;
    } else {
      synchronized(this) {
        if(_passkeyOwnerDao == null) {
          _passkeyOwnerDao = new Result(this);
        }
        return _passkeyOwnerDao;
      }
    }
  }

  // Returns the Fido2Dao_Impl stored in fido2CredentialDatabase. It is created under the lock on
  // first use and reused afterwards.
  @Override
  public Fido2Dao sessionDao() {
    if (fido2CredentialDatabase != null) {
      return fido2CredentialDatabase;
    } else {
      synchronized(this) {
        if(fido2CredentialDatabase == null) {
          fido2CredentialDatabase = new Fido2Dao_Impl(this);
        }
        return fido2CredentialDatabase;
      }
    }
  }
}
