package migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Step 2 of the database's early versions (2 to 3). The steps' SQL is not in the tree, so
 * this one changes nothing. Room uses a migration only when a full path to the current version
 * exists; there is none from these versions, so an old file is rebuilt (destructive fallback).
 */
class Migration2 : Migration(2, 3) {
    override fun migrate(db: SupportSQLiteDatabase) {
    }
}
