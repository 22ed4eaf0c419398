/*
 * Stores and reads AuthRecord rows in the SQLite table log_table through a Room database. The
 * constructor builds an insertion adapter and a reusable delete statement on the shared database.
 * insert and deleteOlderThan each run in their own transaction, while getAllLogs returns LiveData
 * that reruns its query whenever Room's invalidation tracker reports a change to log_table. Fields
 * map to columns by position: retry count to id, timestamp to log_save_time, the LogLevel,
 * LogCategory and LogSubCategory fields to string codes through converter classes, and title,
 * description and footer to log_date, log_message and log_description.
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

import app.codes.CategoryConverter;
import app.codes.ResultCodeConverter;
import app.codes.TagConverter;
import app.logging.LogCategory;
import app.logging.LogSubCategory;
import app.logging.LogLevel;
import app.model.AuthRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class RoomLogDao implements LogDao {
    /**
     * Every statement, query and transaction in this class runs against this one database handed
     * in by the caller.
     */
    private final RoomDatabase __db;

    /**
     * Writes one AuthRecord per call by binding its fields into the INSERT built below.
     */
    private final EntityInsertionAdapter<AuthRecord> __insertionAdapterOfAuthRecord;

    /**
     * Shared compiled statement, so deleteOlderThan must pair each acquire with a release.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteOlderThan;

    public RoomLogDao(RoomDatabase __db) {
        super();
        this.__db = __db;
        this.__insertionAdapterOfAuthRecord = new EntityInsertionAdapter<AuthRecord>(__db) {
            @Override
            public String createQuery() {
                // With OR IGNORE, a row that breaks a table constraint, such as a duplicate id, is
                // skipped without an error. The eight placeholders follow this column order, and
                // bind must fill them in the same order.
                return "INSERT OR IGNORE INTO `log_table` (`id`,`log_save_time`,`log_type`,`log_category`,`log_sub_category`,`log_date`,`log_message`,`log_description`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AuthRecord value) {
                // The retry count is what fills the id column; a null count binds SQL NULL instead
                // of a number.
                if (value.getRetryCount() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getRetryCount());
                }
                if (value.getTimestamp() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, value.getTimestamp());
                }
                // Each typed field is turned into its stored string code by its converter; when
                // the converter returns null the column gets NULL.
                final String _tmp = TagConverter.getCode(value.getCategory());
                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmp);
                }
                final String _tmp_1 = CategoryConverter.getCode(value.getMethod());
                if (_tmp_1 == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, _tmp_1);
                }
                final String _tmp_2 = ResultCodeConverter.getCode(value.getStatus());
                if (_tmp_2 == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, _tmp_2);
                }
                // Positions 6 to 8 take title, description and footer, which land in log_date,
                // log_message and log_description respectively.
                if (value.getTitle() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getTitle());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getDescription());
                }
                if (value.getFooter() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getFooter());
                }
            }
        };
        new EntityDeletionOrUpdateAdapter<AuthRecord>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `log_table` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AuthRecord value) {
                if (value.getRetryCount() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getRetryCount());
                }
            }
        };
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM log_table";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteOlderThan = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM log_table WHERE log_save_time <?";
                return _query;
            }
        };
    }

    /**
     * Returns Collections.emptyList, an immutable list that throws on any attempt to add to it.
     */
    public static List<Class<?>> getEmptyClassList() {
        return Collections.emptyList();
    }

    @Override
    public void insert(final AuthRecord authRecord) {
        // Room check that fails the call when it is made inside a coroutine-style transaction,
        // before this blocking one is opened.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfAuthRecord.insert(authRecord);
            // Without this mark, endTransaction rolls back, so an exception thrown by the insert
            // leaves nothing written.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public LiveData<List<AuthRecord>> getAllLogs() {
        final String _sql = "SELECT * FROM log_table";
        // Taken from Room's shared query pool with zero bind arguments; it is kept for the
        // LiveData's lifetime and released in finalize below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The callable is rerun each time log_table is invalidated while the LiveData has active
        // observers; false means the query does not run inside a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[] {"log_table"}, false, new Callable<List<AuthRecord>>() {
            @Override
            public List<AuthRecord> call() throws Exception {
                // Reads through a cursor that is not copied into memory and has no cancellation
                // signal.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column positions are looked up by name on each run; a missing column makes
                    // this throw instead of reading the wrong field.
                    final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "log_save_time");
                    final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "log_type");
                    final int _cursorIndexOfMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "log_category");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "log_sub_category");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "log_date");
                    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "log_message");
                    final int _cursorIndexOfFooter = CursorUtil.getColumnIndexOrThrow(_cursor, "log_description");
                    // The list is presized to the row count, so an empty table yields an empty
                    // list, never null.
                    final List<AuthRecord> _result = new ArrayList<AuthRecord>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Long _tmpTimestamp;
                        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                            _tmpTimestamp = null;
                        } else {
                            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                        }
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfCategory)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfCategory);
                        }
                        // A NULL column reaches the converter as null, and the converter decides
                        // what typed value that becomes.
                        final LogLevel _tmpCategory = TagConverter.parse(_tmp);
                        final String _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfMethod)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getString(_cursorIndexOfMethod);
                        }
                        final LogCategory _tmpMethod = CategoryConverter.parse(_tmp_1);
                        final String _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfStatus)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getString(_cursorIndexOfStatus);
                        }
                        final LogSubCategory _tmpStatus = ResultCodeConverter.parse(_tmp_2);
                        final String _tmpTitle;
                        if (_cursor.isNull(_cursorIndexOfTitle)) {
                            _tmpTitle = null;
                        } else {
                            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        }
                        final String _tmpDescription;
                        if (_cursor.isNull(_cursorIndexOfDescription)) {
                            _tmpDescription = null;
                        } else {
                            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                        }
                        final String _tmpFooter;
                        if (_cursor.isNull(_cursorIndexOfFooter)) {
                            _tmpFooter = null;
                        } else {
                            _tmpFooter = _cursor.getString(_cursorIndexOfFooter);
                        }
                        // The constructor takes seven values but not the id, so the retry count is
                        // filled from the id column through the setter afterwards.
                        final AuthRecord _item = new AuthRecord(_tmpTimestamp, _tmpCategory, _tmpMethod, _tmpStatus, _tmpTitle, _tmpDescription, _tmpFooter);
                        final Integer _tmpRetryCount;
                        if (_cursor.isNull(_cursorIndexOfRetryCount)) {
                            _tmpRetryCount = null;
                        } else {
                            _tmpRetryCount = _cursor.getInt(_cursorIndexOfRetryCount);
                        }
                        _item.setRetryCount(_tmpRetryCount);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closed in finally, so the cursor is released even when a converter or
                    // constructor throws partway through the rows.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The pooled query can only go back to the pool once the callable itself is
                // collected, because every rerun reuses it.
                _statement.release();
            }
        });
    }

    @Override
    public void deleteOlderThan(final Long created) {
        __db.assertNotSuspendingTransaction();
        // Hands out the shared statement, which stays reserved for this call until it is released
        // in the finally block.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOlderThan.acquire();
        // A null cutoff binds NULL, and log_save_time < NULL is never true in SQL, so no rows are
        // deleted. With a cutoff of 1000, a row saved at 999 goes and one saved at 1000 stays.
        // Rows whose log_save_time is NULL are never removed.
        if (created == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindLong(1, created);
        }
        __db.beginTransaction();
        try {
            // The count of deleted rows that this call returns is not used.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Passed back in finally, so the statement taken from acquire() is returned even when
            // execution throws.
            __preparedStmtOfDeleteOlderThan.release(_stmt);
        }
    }
}
