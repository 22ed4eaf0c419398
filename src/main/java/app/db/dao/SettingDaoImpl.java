/*
 * Stores PhoneTapSettings objects in the setting table through a RoomDatabase, mapping each object
 * to six columns and back. Writes run a reusable insert or update adapter inside a transaction,
 * and that transaction is committed only if the adapter returns without throwing. The readers map
 * columns to fields by hand. getSetting returns the row with id 1 at once. getAllSettings and
 * observeSetting wrap their query in LiveData that the invalidation tracker reruns whenever the
 * setting table changes. Booleans are stored as 0 or 1, and a null service UUID as SQL NULL.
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

import app.model.PhoneTapSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class SettingDaoImpl implements SettingDao {
    /**
     * Every adapter and query is bound to this database. It also supplies the transactions around
     * writes and the invalidation tracker behind the LiveData readers.
     */
    private final RoomDatabase __db;

    /**
     * Built once and reused by insert(). Because the SQL is INSERT OR REPLACE, an object whose id
     * is already stored replaces that row instead of causing a conflict error.
     */
    private final EntityInsertionAdapter<PhoneTapSettings> __insertionAdapterOfSetting;

    /**
     * Used by update(). It matches rows by id, so an object whose id is not in the table changes
     * nothing and raises no error.
     */
    private final EntityDeletionOrUpdateAdapter<PhoneTapSettings> __updateAdapterOfSetting;

    /**
     * Builds the statement adapters once per DAO so that repeated writes reuse the same SQL. Each
     * adapter pairs createQuery() with a bind() that fills its placeholders.
     */
    public SettingDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSetting = new EntityInsertionAdapter<PhoneTapSettings>(__db) {
            @Override
            public void bind(final SupportSQLiteStatement statement, final PhoneTapSettings entity) {
                // Placeholder positions 1 to 6 follow the column order in createQuery().
                // Reordering one side without the other would store values in the wrong columns.
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getLoginGesture());
                final int _tmp;
                // SQLite has no boolean type, so each flag is written as 1 for true and 0 for
                // false. The readers below turn any nonzero value back into true.
                _tmp = entity.getUserVerification() ? 1 : 0;
                statement.bindLong(3, _tmp);
                final int _tmp_1;
                _tmp_1 = entity.getClientPin() ? 1 : 0;
                statement.bindLong(4, _tmp_1);
                final int _tmp_2;
                _tmp_2 = entity.getConnectionVibration() ? 1 : 0;
                statement.bindLong(5, _tmp_2);
                // A null UUID must go through bindNull because bindString rejects null. The column
                // then holds SQL NULL, which the readers map back to a Java null.
                if (entity.getServiceUuid() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getServiceUuid());
                }
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `setting` (`id`,`login_gesture`,`user_verification`,`client_pin`,`connection_vibration`,`service_uuid`) VALUES (?,?,?,?,?,?)";
            }
        };
        // Deletion adapter, created but not kept
        new EntityDeletionOrUpdateAdapter<PhoneTapSettings>(__db) {
            @Override
            public void bind(final SupportSQLiteStatement statement, final PhoneTapSettings entity) {
                statement.bindLong(1, entity.getId());
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `setting` WHERE `id` = ?";
            }
        };
        this.__updateAdapterOfSetting = new EntityDeletionOrUpdateAdapter<PhoneTapSettings>(__db) {
            @Override
            public void bind(final SupportSQLiteStatement statement, final PhoneTapSettings entity) {
                // Slots 1 to 6 fill the SET list and slot 7 fills the WHERE clause. Both carry
                // getId(), so the id column is rewritten with its own value and never changes
                // through this path.
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getLoginGesture());
                final int _tmp;
                _tmp = entity.getUserVerification() ? 1 : 0;
                statement.bindLong(3, _tmp);
                final int _tmp_1;
                _tmp_1 = entity.getClientPin() ? 1 : 0;
                statement.bindLong(4, _tmp_1);
                final int _tmp_2;
                _tmp_2 = entity.getConnectionVibration() ? 1 : 0;
                statement.bindLong(5, _tmp_2);
                if (entity.getServiceUuid() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getServiceUuid());
                }
                statement.bindLong(7, entity.getId());
            }

            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `setting` SET `id` = ?,`login_gesture` = ?,`user_verification` = ?,`client_pin` = ?,`connection_vibration` = ?,`service_uuid` = ? WHERE `id` = ?";
            }
        };
        // Delete-all statement, created but not kept
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM Setting";
                return _query;
            }
        };
    }

    /**
     * Wraps the single insert in a transaction. If the adapter throws, setTransactionSuccessful is
     * skipped, and endTransaction in the finally block rolls the write back before the exception
     * propagates.
     */
    @Override
    public void insert(final PhoneTapSettings setting) {
        // Room's check that this blocking write is not issued inside a suspending transaction.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfSetting.insert(setting);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Runs one UPDATE per element through handleMultiple, all inside one transaction. A failure on
     * any element, such as a constraint clash under OR ABORT, therefore rolls back the whole
     * batch. An empty argument list updates nothing and commits an empty transaction.
     */
    @Override
    public void update(final PhoneTapSettings... settings) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__updateAdapterOfSetting.handleMultiple(settings);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Returns LiveData holding every row in ascending id order. An empty table yields an empty
     * list, not null. The query reruns each time the setting table is invalidated while the
     * LiveData is observed.
     */
    @Override
    public LiveData<List<PhoneTapSettings>> getAllSettings() {
        final String _sql = "SELECT * FROM setting ORDER BY id ASC";
        // The SQL has no placeholders, hence the 0. This one statement is shared by every rerun of
        // call() below rather than acquired per query.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The table-name array tells the invalidation tracker which writes should trigger a
        // refresh. The false flag means the query is not wrapped in a transaction.
        return this.__db.getInvalidationTracker().createLiveData(new String[] {"setting"}, false, new Callable<List<PhoneTapSettings>>() {
            @Override
            public List<PhoneTapSettings> call() throws Exception {
                final Cursor _cursor = DBUtil.query(SettingDaoImpl.this.__db, _statement, false, null);
                try {
                    // Column positions are resolved by name once per query. A missing column makes
                    // getColumnIndexOrThrow throw instead of reading the wrong field.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfLoginGesture = CursorUtil.getColumnIndexOrThrow(_cursor, "login_gesture");
                    final int _cursorIndexOfUserVerification = CursorUtil.getColumnIndexOrThrow(_cursor, "user_verification");
                    final int _cursorIndexOfClientPin = CursorUtil.getColumnIndexOrThrow(_cursor, "client_pin");
                    final int _cursorIndexOfConnectionVibration = CursorUtil.getColumnIndexOrThrow(_cursor, "connection_vibration");
                    final int _cursorIndexOfServiceUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "service_uuid");
                    // Presized to the row count so the list does not grow while the cursor is
                    // walked.
                    final List<PhoneTapSettings> _result = new ArrayList<PhoneTapSettings>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final int _tmpLoginGesture;
                        _tmpLoginGesture = _cursor.getInt(_cursorIndexOfLoginGesture);
                        final boolean _tmpUserVerification;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfUserVerification);
                        // Any nonzero stored value counts as true: 1 reads as true and 0 as false,
                        // and a stray 2 would also read as true.
                        _tmpUserVerification = _tmp != 0;
                        final boolean _tmpClientPin;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfClientPin);
                        _tmpClientPin = _tmp_1 != 0;
                        final boolean _tmpConnectionVibration;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfConnectionVibration);
                        _tmpConnectionVibration = _tmp_2 != 0;
                        final String _tmpServiceUuid;
                        // Checked explicitly so that a SQL NULL becomes a Java null rather than
                        // depending on how getString treats null cells.
                        if (_cursor.isNull(_cursorIndexOfServiceUuid)) {
                            _tmpServiceUuid = null;
                        } else {
                            _tmpServiceUuid = _cursor.getString(_cursorIndexOfServiceUuid);
                        }
                        _result.add(new PhoneTapSettings(_tmpId, _tmpLoginGesture, _tmpUserVerification, _tmpClientPin, _tmpConnectionVibration, _tmpServiceUuid));
                    }
                    return _result;
                } finally {
                    // Closed in finally so the cursor is freed even when mapping a row throws.
                    _cursor.close();
                }
            }

            // The statement cannot be released at the end of call(), because the tracker runs
            // call() again after each change. It goes back to the pool only when this callable is
            // garbage-collected.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Blocking read of the row whose id is 1. Other rows are ignored, and the result is null when
     * no such row exists. It runs on the calling thread and returns at once, unlike the LiveData
     * readers.
     */
    @Override
    public PhoneTapSettings getSetting() {
        final String _sql = "SELECT * FROM setting WHERE id=1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        PhoneTapSettings _result = null;
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfLoginGesture = CursorUtil.getColumnIndexOrThrow(_cursor, "login_gesture");
            final int _cursorIndexOfUserVerification = CursorUtil.getColumnIndexOrThrow(_cursor, "user_verification");
            final int _cursorIndexOfClientPin = CursorUtil.getColumnIndexOrThrow(_cursor, "client_pin");
            final int _cursorIndexOfConnectionVibration = CursorUtil.getColumnIndexOrThrow(_cursor, "connection_vibration");
            final int _cursorIndexOfServiceUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "service_uuid");
            // moveToFirst returns false on an empty result, which leaves _result null.
            if (_cursor.moveToFirst()) {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final int _tmpLoginGesture;
                _tmpLoginGesture = _cursor.getInt(_cursorIndexOfLoginGesture);
                final boolean _tmpUserVerification;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfUserVerification);
                _tmpUserVerification = _tmp != 0;
                final boolean _tmpClientPin;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfClientPin);
                _tmpClientPin = _tmp_1 != 0;
                final boolean _tmpConnectionVibration;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfConnectionVibration);
                _tmpConnectionVibration = _tmp_2 != 0;
                final String _tmpServiceUuid;
                if (_cursor.isNull(_cursorIndexOfServiceUuid)) {
                    _tmpServiceUuid = null;
                } else {
                    _tmpServiceUuid = _cursor.getString(_cursorIndexOfServiceUuid);
                }
                _result = new PhoneTapSettings(_tmpId, _tmpLoginGesture, _tmpUserVerification, _tmpClientPin, _tmpConnectionVibration, _tmpServiceUuid);
            }
            return _result;
        } finally {
            // This one-shot query releases its statement as soon as the cursor is closed, unlike
            // the LiveData readers, which keep theirs for reruns.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * LiveData view of the id 1 row, recomputed whenever the setting table changes. It emits null
     * while that row does not exist, for example before the first insert.
     */
    @Override
    public LiveData<PhoneTapSettings> observeSetting() {
        final String _sql = "SELECT * FROM setting WHERE id=1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"setting"}, false, new Callable<PhoneTapSettings>() {
            @Override
            public PhoneTapSettings call() throws Exception {
                final Cursor _cursor = DBUtil.query(SettingDaoImpl.this.__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfLoginGesture = CursorUtil.getColumnIndexOrThrow(_cursor, "login_gesture");
                    final int _cursorIndexOfUserVerification = CursorUtil.getColumnIndexOrThrow(_cursor, "user_verification");
                    final int _cursorIndexOfClientPin = CursorUtil.getColumnIndexOrThrow(_cursor, "client_pin");
                    final int _cursorIndexOfConnectionVibration = CursorUtil.getColumnIndexOrThrow(_cursor, "connection_vibration");
                    final int _cursorIndexOfServiceUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "service_uuid");
                    final PhoneTapSettings _result;
                    if (_cursor.moveToFirst()) {
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final int _tmpLoginGesture;
                        _tmpLoginGesture = _cursor.getInt(_cursorIndexOfLoginGesture);
                        final boolean _tmpUserVerification;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfUserVerification);
                        _tmpUserVerification = _tmp != 0;
                        final boolean _tmpClientPin;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfClientPin);
                        _tmpClientPin = _tmp_1 != 0;
                        final boolean _tmpConnectionVibration;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfConnectionVibration);
                        _tmpConnectionVibration = _tmp_2 != 0;
                        final String _tmpServiceUuid;
                        if (_cursor.isNull(_cursorIndexOfServiceUuid)) {
                            _tmpServiceUuid = null;
                        } else {
                            _tmpServiceUuid = _cursor.getString(_cursorIndexOfServiceUuid);
                        }
                        _result = new PhoneTapSettings(_tmpId, _tmpLoginGesture, _tmpUserVerification, _tmpClientPin, _tmpConnectionVibration, _tmpServiceUuid);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * No type converters are needed: the entity is built from ints, booleans and a String, all of
     * which the cursor and statement handle directly.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
