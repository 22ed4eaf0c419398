/*
 * Adds client_pin to setting, defaulting to 0, for the move from version 18 to 19.
 */
package migrations;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

public class Migration18To19 extends Migration {

    public Migration18To19() {
        super(18, 19);
    }
    @Override
    public void migrate(SupportSQLiteDatabase database) {
        // Any failure, such as a column that already exists, is only printed, so the migration
        // still completes.
        try {
            database.execSQL("ALTER TABLE setting ADD COLUMN client_pin INTEGER NOT NULL DEFAULT 0");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
