/*
 * Keeps WelriMex records in paired_pc_table, where all eleven fields are strings and any of them
 * may be null. insert adds a row inside a transaction and silently keeps the existing row when the
 * new one conflicts with a uniqueness constraint. clear deletes every row using one shared DELETE
 * statement. observeTokens exposes the whole table as LiveData that reloads after changes to it.
 * Writes and reloads all go through the one RoomDatabase passed to the constructor, and its
 * invalidation tracker links the writes to the observers.
 */
package app.db.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import android.database.Cursor;

import androidx.lifecycle.LiveData;

import app.model.WelriMex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class WelriMexDaoImpl implements WorkspaceTokenSummaryDao {
    /**
     * Supplies the transactions, the shared statements and the invalidation tracker that refreshes
     * observeTokens after insert or clear.
     */
    private final RoomDatabase __db;

    /**
     * Reused by every insert() call. Its INSERT OR IGNORE keeps the first stored row when a later
     * insert conflicts, and reports no error.
     */
    private final EntityInsertionAdapter<WelriMex> __insertionAdapterOfWelriMexTable;

    /**
     * Holds the table-wide DELETE, shared so that repeated clear() calls reuse one compiled
     * statement. The statement must be released after each use.
     */
    private final SharedSQLiteStatement __preparedStmtOfClear;

    /**
     * Builds the statement objects once per DAO. Each one pairs createQuery() SQL with a bind()
     * that fills its placeholders.
     */
    public WelriMexDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfWelriMexTable = new EntityInsertionAdapter<WelriMex>(__db) {
            // Fills all eleven placeholders from the entity's getters, and a null id is bound as
            // NULL like any other field. For example, an entity whose ip is null but whose
            // location is set puts NULL in slot 7 and the location text in slot 8.
            @Override
            public void bind(final SupportSQLiteStatement statement, final WelriMex entity) {
                // Null and non-null values go through separate calls. Slot numbers must stay in
                // step with the column list in createQuery().
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }
                if (entity.getOsId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getOsId());
                }
                if (entity.getOsName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getOsName());
                }
                if (entity.getOsVersion() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getOsVersion());
                }
                if (entity.getClientAppVersion() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getClientAppVersion());
                }
                if (entity.getPcName() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getPcName());
                }
                if (entity.getIp() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getIp());
                }
                if (entity.getLocation() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getLocation());
                }
                if (entity.getSmartphoneId() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getSmartphoneId());
                }
                if (entity.getSmartphoneName() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getSmartphoneName());
                }
                if (entity.getSmartphoneActivityTime() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getSmartphoneActivityTime());
                }
            }

            @Override
            public String createQuery() {
                // OR IGNORE turns a conflicting insert into a no-op. When the new row breaks a
                // uniqueness constraint, such as a repeated key, the stored row keeps its old
                // values, so this path cannot refresh an existing record.
                return "INSERT OR IGNORE INTO `paired_pc_table` (`id`,`os_id`,`os_name`,`os_version`,`client_app_version`,`pc_name`,`ip`,`location`,`smartphone_id`,`smartphone_name`,`smartphone_activity_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Deletion adapter, created but not kept
        new EntityDeletionOrUpdateAdapter<WelriMex>(__db) {
            @Override
            public void bind(final SupportSQLiteStatement statement, final WelriMex entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `paired_pc_table` WHERE `id` = ?";
            }
        };
        // Update adapter, created but not kept
        new EntityDeletionOrUpdateAdapter<WelriMex>(__db) {
            @Override
            public void bind(final SupportSQLiteStatement statement, final WelriMex entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }
                if (entity.getOsId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getOsId());
                }
                if (entity.getOsName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getOsName());
                }
                if (entity.getOsVersion() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getOsVersion());
                }
                if (entity.getClientAppVersion() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getClientAppVersion());
                }
                if (entity.getPcName() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getPcName());
                }
                if (entity.getIp() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getIp());
                }
                if (entity.getLocation() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getLocation());
                }
                if (entity.getSmartphoneId() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getSmartphoneId());
                }
                if (entity.getSmartphoneName() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getSmartphoneName());
                }
                if (entity.getSmartphoneActivityTime() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getSmartphoneActivityTime());
                }
                if (entity.getId() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getId());
                }
            }

            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `paired_pc_table` SET `id` = ?,`os_id` = ?,`os_name` = ?,`os_version` = ?,`client_app_version` = ?,`pc_name` = ?,`ip` = ?,`location` = ?,`smartphone_id` = ?,`smartphone_name` = ?,`smartphone_activity_time` = ? WHERE `id` = ?";
            }
        };
        this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM paired_pc_table";
                return _query;
            }
        };
    }

    /**
     * Runs the insert inside a transaction. An exception skips setTransactionSuccessful, and
     * endTransaction then rolls back. An ignored conflict is not an exception, so the caller
     * cannot tell whether a row was added.
     */
    @Override
    public void insert(final WelriMex welriMexTable) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfWelriMexTable.insert(welriMexTable);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Deletes every row of paired_pc_table in one transaction. On an empty table it simply affects
     * zero rows and still commits.
     */
    @Override
    public void clear() {
        this.__db.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction begins and handed back in
        // finally after it ends, so it is returned on both success and failure.
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfClear.acquire();
        this.__db.beginTransaction();
        try {
            // executeUpdateDelete returns the number of rows removed, and this method discards
            // that count.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfClear.release(_stmt);
        }
    }

    /**
     * LiveData of every row ordered by ascending id. An empty table yields an empty list rather
     * than null.
     */
    @Override
    public LiveData<List<WelriMex>> observeTokens() {
        final String _sql = "SELECT * FROM paired_pc_table ORDER BY id ASC";
        // The SQL has no placeholders, so no arguments are bound. This statement is reused by
        // every rerun of call() below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Watching paired_pc_table means that both insert() and clear() cause the list to be
        // rebuilt while the LiveData has active observers.
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"paired_pc_table"}, false, new Callable<List<WelriMex>>() {
            @Override
            public List<WelriMex> call() throws Exception {
                final Cursor _cursor = DBUtil.query(WelriMexDaoImpl.this.__db, _statement, false, null);
                try {
                    // Looks up each column index by name once per query. If the result lacks any
                    // of these eleven columns, getColumnIndexOrThrow throws before any row is
                    // read.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfOsId = CursorUtil.getColumnIndexOrThrow(_cursor, "os_id");
                    final int _cursorIndexOfOsName = CursorUtil.getColumnIndexOrThrow(_cursor, "os_name");
                    final int _cursorIndexOfOsVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "os_version");
                    final int _cursorIndexOfClientAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "client_app_version");
                    final int _cursorIndexOfPcName = CursorUtil.getColumnIndexOrThrow(_cursor, "pc_name");
                    final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
                    final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
                    final int _cursorIndexOfSmartphoneId = CursorUtil.getColumnIndexOrThrow(_cursor, "smartphone_id");
                    final int _cursorIndexOfSmartphoneName = CursorUtil.getColumnIndexOrThrow(_cursor, "smartphone_name");
                    final int _cursorIndexOfSmartphoneActivityTime = CursorUtil.getColumnIndexOrThrow(_cursor, "smartphone_activity_time");
                    // Sized from the row count so the list is allocated once.
                    final List<WelriMex> _result = new ArrayList<WelriMex>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final String _tmpId;
                        // Every field repeats this null test, so a SQL NULL becomes a Java null
                        // and any other value is read as text.
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getString(_cursorIndexOfId);
                        }
                        final String _tmpOsId;
                        if (_cursor.isNull(_cursorIndexOfOsId)) {
                            _tmpOsId = null;
                        } else {
                            _tmpOsId = _cursor.getString(_cursorIndexOfOsId);
                        }
                        final String _tmpOsName;
                        if (_cursor.isNull(_cursorIndexOfOsName)) {
                            _tmpOsName = null;
                        } else {
                            _tmpOsName = _cursor.getString(_cursorIndexOfOsName);
                        }
                        final String _tmpOsVersion;
                        if (_cursor.isNull(_cursorIndexOfOsVersion)) {
                            _tmpOsVersion = null;
                        } else {
                            _tmpOsVersion = _cursor.getString(_cursorIndexOfOsVersion);
                        }
                        final String _tmpClientAppVersion;
                        if (_cursor.isNull(_cursorIndexOfClientAppVersion)) {
                            _tmpClientAppVersion = null;
                        } else {
                            _tmpClientAppVersion = _cursor.getString(_cursorIndexOfClientAppVersion);
                        }
                        final String _tmpPcName;
                        if (_cursor.isNull(_cursorIndexOfPcName)) {
                            _tmpPcName = null;
                        } else {
                            _tmpPcName = _cursor.getString(_cursorIndexOfPcName);
                        }
                        final String _tmpIp;
                        if (_cursor.isNull(_cursorIndexOfIp)) {
                            _tmpIp = null;
                        } else {
                            _tmpIp = _cursor.getString(_cursorIndexOfIp);
                        }
                        final String _tmpLocation;
                        if (_cursor.isNull(_cursorIndexOfLocation)) {
                            _tmpLocation = null;
                        } else {
                            _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
                        }
                        final String _tmpSmartphoneId;
                        if (_cursor.isNull(_cursorIndexOfSmartphoneId)) {
                            _tmpSmartphoneId = null;
                        } else {
                            _tmpSmartphoneId = _cursor.getString(_cursorIndexOfSmartphoneId);
                        }
                        final String _tmpSmartphoneName;
                        if (_cursor.isNull(_cursorIndexOfSmartphoneName)) {
                            _tmpSmartphoneName = null;
                        } else {
                            _tmpSmartphoneName = _cursor.getString(_cursorIndexOfSmartphoneName);
                        }
                        final String _tmpSmartphoneActivityTime;
                        if (_cursor.isNull(_cursorIndexOfSmartphoneActivityTime)) {
                            _tmpSmartphoneActivityTime = null;
                        } else {
                            _tmpSmartphoneActivityTime = _cursor.getString(_cursorIndexOfSmartphoneActivityTime);
                        }
                        // Values are passed to the constructor in column order, from id through
                        // smartphone_activity_time. Since all are strings, swapping two arguments
                        // would still compile and silently mix up fields.
                        _result.add(new WelriMex(_tmpId, _tmpOsId, _tmpOsName, _tmpOsVersion, _tmpClientAppVersion, _tmpPcName, _tmpIp, _tmpLocation, _tmpSmartphoneId, _tmpSmartphoneName, _tmpSmartphoneActivityTime));
                    }
                    return _result;
                } finally {
                    // Closed in finally so that a failure while mapping still frees the cursor.
                    _cursor.close();
                }
            }

            // call() runs again after every change to the table, so the shared statement is
            // returned to the pool only when this callable is garbage-collected.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * All eleven columns are plain strings, so no type converters are listed.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
