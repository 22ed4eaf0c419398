package migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Step 6 of the database's early versions (6 to 7). The steps' SQL is not in the tree, so
 * this one changes nothing. Room uses a migration only when a full path to the current version
 * exists; there is none from these versions, so an old file is rebuilt (destructive fallback).
 */
class Migration6 : Migration(6, 7) {
    override fun migrate(db: SupportSQLiteDatabase) {
    }
}
