/*
 * Moves the database from version 19 to 20 by adding a nullable workspace_type column, which is
 * NULL for existing rows.
 */
package migrations;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

public class Migration19To20 extends Migration {

    public Migration19To20() {
        super(19, 20);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        database.execSQL("ALTER TABLE multiple_workspace_token ADD COLUMN workspace_type INTEGER");
    }
}
