/*
 * Builds Room's database for schema 20 from one shared table list: the open helper creates the
 * tables, drops them on destructive migration, checks on open that each expected column is there,
 * and forwards create and open events to registered callbacks. TABLES and COLUMNS are read
 * together by index, and TABLES also drives table clearing and the invalidation tracker. Each DAO
 * is made on its first request and then reused for the life of this database object. The identity
 * hash written at creation must equal the one passed to RoomOpenHelper, or Room refuses to open
 * the file.
 */
package com.melrario.authenticator.data.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.db.dao.ItemDao;
import app.db.dao.LogDao;
import app.db.dao.MultipleWorkspaceTokenDaoImpl;
import app.db.dao.RoomLogDao;
import app.db.dao.SettingDao;
import app.db.dao.SettingDaoImpl;
import app.db.dao.WelriMexDaoImpl;
import app.db.dao.WorkspaceTokenSummaryDao;
import app.fido2.dao.CredentialRecordDao;
import app.fido2.dao.Fido2RpDao;
import app.fido2.dao.Fido2RpDao_Impl;
import app.fido2.dao.Fido2UserDaoImpl;
import app.fido2.dao.ItemDao_Impl;
import app.fido2.dao.TokenDao;
import app.fido2.dao.TokenDao_Impl;

import credential.store.CredentialDao;
import credential.store.CredentialDaoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * MyDatabase at schema 20, written as Room generates it: the tables below, the DAOs over them,
 * and the callbacks of the open helper.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MyDatabase_Impl extends MyDatabase {
  // Order matters: COLUMNS is read by the same index, and this list is what gets dropped, cleared
  // and observed. A new table has to be added here, in COLUMNS at the same position, and in
  // createAllTables.
  static final String[] TABLES = {"fido1_credential", "fido2_credential", "fido2_rp", "fido2_user", "log_table", "multiple_workspace_token", "paired_pc_table", "setting"};

  /**
   * Columns each table must hold at schema 20, in the order of TABLES.
   */
  private static final String[][] COLUMNS = {
      {"application_id", "key_handle", "key_alias", "counter", "display_name", "timestamp"},
      {"credential_id", "type", "credential_type", "rp_id", "user_id", "user_name", "key_alias", "cred_random", "created_at", "last_used", "blob_key"},
      {"id", "name", "icon", "default_credential_id"},
      {"user_id", "name", "display_name", "icon", "user_status", "last_authorized_time"},
      {"id", "log_save_time", "log_type", "log_category", "log_sub_category", "log_date", "log_message", "log_description"},
      {"id", "token", "status", "status_text", "status_color", "workspace_name", "workspace_icon", "workspace_id", "workspace_type", "first_name", "last_name", "token_id", "crypto_counter", "token_policy_credential_type", "token_policy_token_verification", "token_policy_id", "token_policy_token_name"},
      {"id", "os_id", "os_name", "os_version", "client_app_version", "pc_name", "ip", "location", "smartphone_id", "smartphone_name", "smartphone_activity_time"},
      {"id", "login_gesture", "user_verification", "client_pin", "connection_vibration", "service_uuid"}};

  // Each DAO field is null until its accessor first runs; volatile makes the stored instance
  // visible to other threads.
  private volatile CredentialDao _credentialDao;

  private volatile app.fido2.dao.ItemDao _sessionDao;

  private volatile TokenDao _tokenDao;

  private volatile LogDao _logDao;

  private volatile ItemDao _itemDao;

  private volatile WorkspaceTokenSummaryDao _workspaceTokenSummaryDao;

  private volatile Fido2RpDao _fido2RpDao;

  private volatile SettingDao _settingDao;

  private volatile CredentialRecordDao _credentialRecordDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // 20 is the schema version; the two hash strings must stay equal to the one createAllTables
    // stores, since Room compares the stored hash with them on open.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(20) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // IF NOT EXISTS lets this run over a file where some tables already exist; a
        // fido1_credential row is keyed by application_id and key_handle together.
        db.execSQL("CREATE TABLE IF NOT EXISTS `fido1_credential` (`application_id` TEXT NOT NULL, `key_handle` TEXT NOT NULL, `key_alias` TEXT, `counter` INTEGER NOT NULL, `display_name` TEXT, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`application_id`, `key_handle`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `fido2_credential` (`credential_id` TEXT NOT NULL, `type` INTEGER NOT NULL, `credential_type` INTEGER NOT NULL, `rp_id` TEXT, `user_id` TEXT, `user_name` TEXT, `key_alias` TEXT, `cred_random` TEXT, `created_at` INTEGER NOT NULL, `last_used` INTEGER NOT NULL, `blob_key` TEXT, PRIMARY KEY(`credential_id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `fido2_rp` (`id` TEXT NOT NULL, `name` TEXT, `icon` TEXT, `default_credential_id` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `fido2_user` (`user_id` TEXT NOT NULL, `name` TEXT NOT NULL, `display_name` TEXT, `icon` TEXT, `user_status` INTEGER NOT NULL, `last_authorized_time` INTEGER NOT NULL, PRIMARY KEY(`user_id`, `name`))");
        // AUTOINCREMENT keeps log ids rising even after rows are deleted; every other log column
        // may be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `log_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `log_save_time` INTEGER, `log_type` TEXT, `log_category` TEXT, `log_sub_category` TEXT, `log_date` TEXT, `log_message` TEXT, `log_description` TEXT)");
        // status_text and status_color default to NULL, while the two token_policy integers are
        // NOT NULL with no default, so inserts must supply them.
        db.execSQL("CREATE TABLE IF NOT EXISTS `multiple_workspace_token` (`id` TEXT NOT NULL, `token` TEXT, `status` INTEGER NOT NULL, `status_text` TEXT DEFAULT NULL, `status_color` TEXT DEFAULT NULL, `workspace_name` TEXT, `workspace_icon` TEXT, `workspace_id` TEXT, `workspace_type` INTEGER, `first_name` TEXT, `last_name` TEXT, `token_id` TEXT, `crypto_counter` INTEGER, `token_policy_credential_type` INTEGER NOT NULL, `token_policy_token_verification` INTEGER NOT NULL, `token_policy_id` TEXT, `token_policy_token_name` TEXT, PRIMARY KEY(`id`))");
        // The same statement as Migration17To18 uses, so a created and a migrated table agree.
        db.execSQL("CREATE TABLE IF NOT EXISTS `paired_pc_table` (id TEXT PRIMARY KEY NOT NULL, os_id TEXT DEFAULT '', os_name TEXT NOT NULL DEFAULT '', os_version TEXT NOT NULL DEFAULT '', client_app_version TEXT NOT NULL DEFAULT '', pc_name TEXT NOT NULL DEFAULT '', ip TEXT, location TEXT, smartphone_id TEXT, smartphone_name TEXT, smartphone_activity_time TEXT)");
        // client_pin is the only setting column with a default (0), so inserts that omit it still
        // satisfy NOT NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `setting` (`id` INTEGER NOT NULL, `login_gesture` INTEGER NOT NULL, `user_verification` INTEGER NOT NULL, `client_pin` INTEGER NOT NULL DEFAULT 0, `connection_vibration` INTEGER NOT NULL, `service_uuid` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps one master row, overwriting any earlier hash.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5d3e6c1f2a8b4e7f9c0d1a2b3c4d5e6f')");
      }

      // Drops only the tables in TABLES; room_master_table is left, and createAllTables later
      // overwrites its row.
      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        for (String table : TABLES) {
          db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
        }
        // mCallbacks is null when no callbacks were added to the builder, hence the check before
        // looping.
        final List<? extends RoomDatabase.Callback> _callbacks = MyDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (final RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = MyDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (final RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // The database must be stored and the invalidation tracker set up before user callbacks
        // run, so a callback that queries in onOpen finds both ready.
        MyDatabase_Impl.this.mDatabase = db;
        MyDatabase_Impl.this.internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = MyDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (final RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      // Nothing to prepare: no FTS tables are declared here.
      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
        // Runs after migrations; since no FTS tables are declared, there are no sync triggers here
        // for it to keep.
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Every table must exist and hold the columns the DAOs read and write.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        // Checks only that each named column exists, not its type, nullability or default, and
        // ignores extra columns. If paired_pc_table lacks smartphone_activity_time, it fails at
        // once with "paired_pc_table: column smartphone_activity_time is missing." followed by
        // what was found.
        for (int i = 0; i < TABLES.length; i++) {
          final TableInfo _existing = TableInfo.read(db, TABLES[i]);
          for (String column : COLUMNS[i]) {
            if (!_existing.columns.containsKey(column)) {
              return new RoomOpenHelper.ValidationResult(false, TABLES[i] + ": column " + column + " is missing.\n Found:\n" + _existing);
            }
          }
        }
        // Reached only when every table in TABLES holds all of its listed columns.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5d3e6c1f2a8b4e7f9c0d1a2b3c4d5e6f", "5d3e6c1f2a8b4e7f9c0d1a2b3c4d5e6f");
    // Wires the delegate above in as the SQLite callback, so table creation, migration checks and
    // open handling all go through it.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // All tables are emptied in one transaction, so either every DELETE applies or none does; the
    // schema and room_master_table stay.
    try {
      super.beginTransaction();
      for (String table : TABLES) {
        _db.execSQL("DELETE FROM `" + table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      // The checkpoint and VACUUM run even if a DELETE failed; VACUUM cannot run inside a
      // transaction, so it is skipped while an outer transaction is still open on this connection.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Observes every table in TABLES, with no shadow tables and no views.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), TABLES);
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // No type converters are required by this schema.
    return new HashMap<Class<?>, List<Class<?>>>();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  public List<Migration> getAutoMigrations(final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations are listed, so any version change has to come from migrations or fallback
    // options given to the database builder.
    return new ArrayList<Migration>();
  }

  // synchronized plus the null check make each DAO a single instance per database, even when first
  // requested from several threads; the same pattern holds for every accessor below.
  @Override
  public synchronized CredentialDao accountDao() {
    if (_credentialDao == null) _credentialDao = new CredentialDaoImpl(this);
    return _credentialDao;
  }

  @Override
  public synchronized app.fido2.dao.ItemDao sessionDao() {
    if (_sessionDao == null) _sessionDao = new ItemDao_Impl(this);
    return _sessionDao;
  }

  @Override
  public synchronized TokenDao credentialDao() {
    if (_tokenDao == null) _tokenDao = new TokenDao_Impl(this);
    return _tokenDao;
  }

  @Override
  public synchronized LogDao logDao() {
    if (_logDao == null) _logDao = new RoomLogDao(this);
    return _logDao;
  }

  @Override
  public synchronized ItemDao ruleDao() {
    if (_itemDao == null) _itemDao = new MultipleWorkspaceTokenDaoImpl(this);
    return _itemDao;
  }

  @Override
  public synchronized WorkspaceTokenSummaryDao notificationDao() {
    if (_workspaceTokenSummaryDao == null) _workspaceTokenSummaryDao = new WelriMexDaoImpl(this);
    return _workspaceTokenSummaryDao;
  }

  @Override
  public synchronized Fido2RpDao keyDao() {
    if (_fido2RpDao == null) _fido2RpDao = new Fido2RpDao_Impl(this);
    return _fido2RpDao;
  }

  @Override
  public synchronized SettingDao settingsDao() {
    if (_settingDao == null) _settingDao = new SettingDaoImpl(this);
    return _settingDao;
  }

  @Override
  public synchronized CredentialRecordDao workspaceDao() {
    if (_credentialRecordDao == null) _credentialRecordDao = new Fido2UserDaoImpl(this);
    return _credentialRecordDao;
  }
}
