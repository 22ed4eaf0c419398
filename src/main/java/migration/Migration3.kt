package migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Step 3 of the database's early versions (3 to 4). The steps' SQL is not in the tree, so
 * this one changes nothing. Room uses a migration only when a full path to the current version
 * exists; there is none from these versions, so an old file is rebuilt (destructive fallback).
 */
class Migration3 : Migration(3, 4) {
    override fun migrate(db: SupportSQLiteDatabase) {
    }
}
