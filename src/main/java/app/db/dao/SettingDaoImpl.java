package app.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.h0_2;

import entity.Setting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room-style DAO for the setting table. Booleans are stored as integers 1/0, and service_uuid is
 * the only nullable column.
 */
public final class SettingDaoImpl implements SettingDao {
    private final h0_2 __db;

    private final a1.g_2<Setting> __insertionAdapterOfSetting;

    private final a1.f_2<Setting> __updateAdapterOfSetting;

    public SettingDaoImpl(final h0_2 __db) {
        this.__db = __db;
        this.__insertionAdapterOfSetting = new a1.g_2<Setting>(__db) {
            @Override
            public void g(final e1.k_2 statement, final Setting entity) {
                // id and login_gesture are primitive ints, so they take no null branch.
                statement.a0(1, entity.getId());
                statement.a0(2, entity.getLoginGesture());
                final int _tmp;
                // true is stored as 1 and false as 0. Reads treat any nonzero value as true.
                _tmp = entity.getUserVerification() ? 1 : 0;
                statement.a0(3, _tmp);
                final int _tmp_1;
                _tmp_1 = entity.getClientPin() ? 1 : 0;
                statement.a0(4, _tmp_1);
                final int _tmp_2;
                _tmp_2 = entity.getConnectionVibration() ? 1 : 0;
                statement.a0(5, _tmp_2);
                if (entity.getServiceUuid() == null) {
                    statement.z(6);
                } else {
                    statement.t(6, entity.getServiceUuid());
                }
            }

            @Override
            public String d() {
                // With OR REPLACE, a row whose key already exists is replaced, so insert() also
                // works as an overwrite of the stored setting.
                return "INSERT OR REPLACE INTO `setting` (`id`,`login_gesture`,`user_verification`,`client_pin`,`connection_vibration`,`service_uuid`) VALUES (?,?,?,?,?,?)";
            }
        };
        // Deletion adapter, created but not kept
        new a1.f_2<Setting>(__db) {
            @Override
            public void g(final e1.k_2 statement, final Setting entity) {
                statement.a0(1, entity.getId());
            }

            @Override
            public String d() {
                return "DELETE FROM `setting` WHERE `id` = ?";
            }
        };
        this.__updateAdapterOfSetting = new a1.f_2<Setting>(__db) {
            @Override
            public void g(final e1.k_2 statement, final Setting entity) {
                statement.a0(1, entity.getId());
                statement.a0(2, entity.getLoginGesture());
                final int _tmp;
                _tmp = entity.getUserVerification() ? 1 : 0;
                statement.a0(3, _tmp);
                final int _tmp_1;
                _tmp_1 = entity.getClientPin() ? 1 : 0;
                statement.a0(4, _tmp_1);
                final int _tmp_2;
                _tmp_2 = entity.getConnectionVibration() ? 1 : 0;
                statement.a0(5, _tmp_2);
                if (entity.getServiceUuid() == null) {
                    statement.z(6);
                } else {
                    statement.t(6, entity.getServiceUuid());
                }
                // Slot 7 repeats the id for the WHERE clause. A setting whose id matches no row
                // changes nothing and is not inserted.
                statement.a0(7, entity.getId());
            }

            @Override
            public String d() {
                // OR ABORT makes a constraint conflict fail the update instead of replacing
                // another row.
                return "UPDATE OR ABORT `setting` SET `id` = ?,`login_gesture` = ?,`user_verification` = ?,`client_pin` = ?,`connection_vibration` = ?,`service_uuid` = ? WHERE `id` = ?";
            }
        };
        // Delete-all statement, created but not kept
        new a1.l_2(__db) {
            @Override
            public String d() {
                final String _query = "DELETE FROM Setting";
                return _query;
            }
        };
    }

    @Override
    public void insert(final Setting setting) {
        this.__db.d();
        this.__db.e();
        try {
            this.__insertionAdapterOfSetting.h(setting);
            this.__db.D();
        } finally {
            this.__db.i();
        }
    }

    /**
     * All given settings go through the update adapter together. The call in finally runs even
     * when an update throws.
     */
    @Override
    public void update(final Setting... settings) {
        this.__db.d();
        this.__db.e();
        try {
            this.__updateAdapterOfSetting.h(settings);
            this.__db.D();
        } finally {
            this.__db.i();
        }
    }

    @Override
    public LiveData<List<Setting>> getAllSettings() {
        // Keep this and the table list below in step if the table name changes.
        final String _sql = "SELECT * FROM setting ORDER BY id ASC";
        final a1.k_2 _statement = a1.k_2.f(_sql, 0);
        return this.__db.l().e(new String[] {"setting"}, false, new Callable<List<Setting>>() {
            @Override
            public List<Setting> call() throws Exception {
                final Cursor _cursor = c1.c_2.b(SettingDaoImpl.this.__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = c1.b_2.e(_cursor, "id");
                    final int _cursorIndexOfLoginGesture = c1.b_2.e(_cursor, "login_gesture");
                    final int _cursorIndexOfUserVerification = c1.b_2.e(_cursor, "user_verification");
                    final int _cursorIndexOfClientPin = c1.b_2.e(_cursor, "client_pin");
                    final int _cursorIndexOfConnectionVibration = c1.b_2.e(_cursor, "connection_vibration");
                    final int _cursorIndexOfServiceUuid = c1.b_2.e(_cursor, "service_uuid");
                    final List<Setting> _result = new ArrayList<Setting>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final int _tmpId;
                        // id is read with getInt, so a NULL id would come back as 0.
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final int _tmpLoginGesture;
                        _tmpLoginGesture = _cursor.getInt(_cursorIndexOfLoginGesture);
                        final boolean _tmpUserVerification;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfUserVerification);
                        // Any nonzero stored value reads as true: a stored 2 yields true, and only
                        // 0 yields false.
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
                        _result.add(new Setting(_tmpId, _tmpLoginGesture, _tmpUserVerification, _tmpClientPin, _tmpConnectionVibration, _tmpServiceUuid));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.A();
            }
        });
    }

    @Override
    public Setting getSetting() {
        // Only the row with id 1 is read; rows with other ids are ignored here.
        final String _sql = "SELECT * FROM setting WHERE id=1";
        final a1.k_2 _statement = a1.k_2.f(_sql, 0);
        this.__db.d();
        // Stays null when no row with id 1 exists, and callers receive that null.
        Setting _result = null;
        final Cursor _cursor = c1.c_2.b(this.__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = c1.b_2.e(_cursor, "id");
            final int _cursorIndexOfLoginGesture = c1.b_2.e(_cursor, "login_gesture");
            final int _cursorIndexOfUserVerification = c1.b_2.e(_cursor, "user_verification");
            final int _cursorIndexOfClientPin = c1.b_2.e(_cursor, "client_pin");
            final int _cursorIndexOfConnectionVibration = c1.b_2.e(_cursor, "connection_vibration");
            final int _cursorIndexOfServiceUuid = c1.b_2.e(_cursor, "service_uuid");
            // moveToFirst reads at most one row even if more matched.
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
                _result = new Setting(_tmpId, _tmpLoginGesture, _tmpUserVerification, _tmpClientPin, _tmpConnectionVibration, _tmpServiceUuid);
            }
            return _result;
        } finally {
            // Unlike the observed queries, this one-shot statement is released at once in finally,
            // after the cursor is closed.
            _cursor.close();
            _statement.A();
        }
    }

    @Override
    public LiveData<Setting> observeSetting() {
        // Same single-row query as getSetting(), but re-run through the observed form.
        final String _sql = "SELECT * FROM setting WHERE id=1";
        final a1.k_2 _statement = a1.k_2.f(_sql, 0);
        return this.__db.l().e(new String[]{"setting"}, false, new Callable<Setting>() {
            @Override
            public Setting call() throws Exception {
                final Cursor _cursor = c1.c_2.b(SettingDaoImpl.this.__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = c1.b_2.e(_cursor, "id");
                    final int _cursorIndexOfLoginGesture = c1.b_2.e(_cursor, "login_gesture");
                    final int _cursorIndexOfUserVerification = c1.b_2.e(_cursor, "user_verification");
                    final int _cursorIndexOfClientPin = c1.b_2.e(_cursor, "client_pin");
                    final int _cursorIndexOfConnectionVibration = c1.b_2.e(_cursor, "connection_vibration");
                    final int _cursorIndexOfServiceUuid = c1.b_2.e(_cursor, "service_uuid");
                    final Setting _result;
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
                        _result = new Setting(_tmpId, _tmpLoginGesture, _tmpUserVerification, _tmpClientPin, _tmpConnectionVibration, _tmpServiceUuid);
                    } else {
                        // Emits null while no row with id 1 exists.
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.A();
            }
        });
    }

    /**
     * No type converters are needed: booleans map to ints by hand and the rest are int or String.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
