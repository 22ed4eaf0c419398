package com.melrario.authenticator.data.source.local;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * The auto-migration AppDatabase_Impl lists. Its versions and SQL are not in the tree, so it stands
 * after Migration10 (11 to 12) and changes nothing; like those, it is never on a full path to the
 * current version.
 */
final class AppDatabase_AutoMigration_Impl extends Migration {
  public AppDatabase_AutoMigration_Impl() {
    super(11, 12);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
  }
}
