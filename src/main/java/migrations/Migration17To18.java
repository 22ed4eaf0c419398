/*
 * Moves the Room database from version 17 to 18. It rebuilds paired_pc_table with new columns,
 * copies five columns of the old rows across, and adds two nullable status columns to
 * multiple_workspace_token.
 */
package migrations;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

public class Migration17To18 extends Migration {

    public Migration17To18() {
        super(17, 18);
    }
    @Override
    public void migrate(SupportSQLiteDatabase database) {
        // Renaming first frees the table name for the new schema while keeping the old rows
        // readable for the copy.
        database.execSQL("ALTER TABLE paired_pc_table RENAME TO paired_pc_table_tmp");
        database.execSQL(
                "CREATE TABLE paired_pc_table(" +
                        "id TEXT PRIMARY KEY NOT NULL, " +
                        "os_id TEXT DEFAULT '', " +
                        "os_name TEXT NOT NULL DEFAULT '', " +
                        "os_version TEXT NOT NULL DEFAULT '', " +
                        "client_app_version TEXT NOT NULL DEFAULT '', " +
                        "pc_name TEXT NOT NULL DEFAULT '', " +
                        "ip TEXT, " +
                        "location TEXT, " +
                        "smartphone_id TEXT, " +
                        "smartphone_name TEXT, " +
                        "smartphone_activity_time TEXT)"
        );
        // Only these five columns carry over; os_id gets an empty string and the other new columns
        // get NULL. A NULL in a copied NOT NULL column fails the insert rather than taking the
        // default.
        database.execSQL(
                "INSERT INTO paired_pc_table(" +
                        "id, os_name, os_version, client_app_version, pc_name) " +
                        "SELECT " +
                        "id, os_name, os_version, client_app_version, pc_name " +
                        "FROM paired_pc_table_tmp"
        );
        database.execSQL("DROP TABLE paired_pc_table_tmp");
        database.execSQL("ALTER TABLE multiple_workspace_token ADD COLUMN status_text TEXT DEFAULT NULL");
        database.execSQL("ALTER TABLE multiple_workspace_token ADD COLUMN status_color TEXT DEFAULT NULL");
    }
}
