package migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Step 5 of the database's early versions (5 to 6). The steps' SQL is not in the tree, so
 * this one changes nothing. Room uses a migration only when a full path to the current version
 * exists; there is none from these versions, so an old file is rebuilt (destructive fallback).
 */
class Migration5 : Migration(5, 6) {
    override fun migrate(db: SupportSQLiteDatabase) {
    }
}
