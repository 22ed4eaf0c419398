package migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Step 7 of the database's early versions (7 to 8). The steps' SQL is not in the tree, so
 * this one changes nothing. Room uses a migration only when a full path to the current version
 * exists; there is none from these versions, so an old file is rebuilt (destructive fallback).
 */
class Migration7 : Migration(7, 8) {
    override fun migrate(db: SupportSQLiteDatabase) {
    }
}
