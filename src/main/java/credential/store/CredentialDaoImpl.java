/*
 * Room data access for the fido1_credential table. The constructor prepares SQL adapters over one
 * RoomDatabase. insert and insertAll write through the insertion adapter inside a transaction.
 * getAll wraps a timestamp-sorted query in LiveData that re-runs when the table changes, and find
 * reads one row by key handle. Both readers map cursor columns by name into DeviceRecord objects,
 * turning SQL NULL strings into null fields.
 */
package credential.store;


import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;



import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import k9.DeviceRecord;

public final class CredentialDaoImpl implements CredentialDao {
  /**
   * Every statement and transaction in this class runs against this database; the adapters below
   * are built over the same instance.
   */
  private final RoomDatabase db;

  /**
   * Builds and binds the INSERT OR REPLACE statement shared by insert and insertAll.
   */
  private final EntityInsertionAdapter<DeviceRecord> insertionAdapter;

  /**
   * Adapter for the UPDATE statement that rewrites a row located by its application_id and
   * key_handle.
   */
  private final EntityDeletionOrUpdateAdapter<DeviceRecord> __updateAdapterOfDeviceRecord;

  public CredentialDaoImpl(RoomDatabase __db) {
    this.db = __db;
    this.insertionAdapter = new EntityInsertionAdapter<DeviceRecord>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row that collides with a uniqueness constraint overwrite the stored
        // row instead of failing. The six placeholders follow the column order listed here, which
        // bind must match.
        return "INSERT OR REPLACE INTO `fido1_credential` (`application_id`,`key_handle`,`key_alias`,`counter`,`display_name`,`timestamp`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceRecord value) {
        // Placeholders are 1-based, and each absent string field is bound as SQL NULL; for
        // example, a record with no display name stores NULL in column 5.
        if (value.getApplicationId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getApplicationId());
        }
        if (value.getKeyHandle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getKeyHandle());
        }
        if (value.getKeyAlias() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getKeyAlias());
        }
        // counter and timestamp are primitives, so they are bound directly with no null branch.
        stmt.bindLong(4, value.getCounter());
        if (value.getDisplayName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDisplayName());
        }
        stmt.bindLong(6, value.getTimestamp());
      }
    };
    // Delete adapter, created but not kept
    new EntityDeletionOrUpdateAdapter<DeviceRecord>(__db) {
      @Override
      public String createQuery() {
        // Matches a row only when both identifying columns equal the bound values.
        return "DELETE FROM `fido1_credential` WHERE `application_id` = ? AND `key_handle` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceRecord value) {
        if (value.getApplicationId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getApplicationId());
        }
        if (value.getKeyHandle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getKeyHandle());
        }
      }
    };
    this.__updateAdapterOfDeviceRecord = new EntityDeletionOrUpdateAdapter<DeviceRecord>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT stops the statement and undoes its changes on a constraint violation. The WHERE
        // clause locates the row by the same application_id and key_handle that the SET clause
        // writes back.
        return "UPDATE OR ABORT `fido1_credential` SET `application_id` = ?,`key_handle` = ?,`key_alias` = ?,`counter` = ?,`display_name` = ?,`timestamp` = ? WHERE `application_id` = ? AND `key_handle` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceRecord value) {
        if (value.getApplicationId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getApplicationId());
        }
        if (value.getKeyHandle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getKeyHandle());
        }
        if (value.getKeyAlias() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getKeyAlias());
        }
        stmt.bindLong(4, value.getCounter());
        if (value.getDisplayName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDisplayName());
        }
        stmt.bindLong(6, value.getTimestamp());
        // Positions 7 and 8 rebind the record's own identifying values for the WHERE clause, so
        // the updated row is the one already stored under that pair.
        if (value.getApplicationId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getApplicationId());
        }
        if (value.getKeyHandle() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getKeyHandle());
        }
      }
    };
    // Delete-all statement, created but not kept
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM fido1_credential";
        return _query;
      }
    };
  }

  /**
   * The entity has only string and primitive columns, so no type converters are required.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public LiveData<List<DeviceRecord>> getAll() {
    // Newest records come first, ordered by the stored timestamp.
    final String _sql = "SELECT * FROM fido1_credential ORDER BY timestamp DESC";
    // The query is acquired once and reused by every re-run of the callable below, so it is
    // released in finalize rather than after each query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The invalidation tracker watches fido1_credential and re-runs the callable whenever that
    // table changes; false means the query does not run inside a transaction.
    return this.db.getInvalidationTracker().createLiveData(new String[] {"fido1_credential"}, false, new Callable<List<DeviceRecord>>() {
      @Override
      public List<DeviceRecord> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Columns are found by name, so the order produced by SELECT * does not matter; a
          // missing column throws.
          final int _cursorIndexOfApplicationId = CursorUtil.getColumnIndexOrThrow(_cursor, "application_id");
          final int _cursorIndexOfKeyHandle = CursorUtil.getColumnIndexOrThrow(_cursor, "key_handle");
          final int _cursorIndexOfKeyAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "key_alias");
          final int _cursorIndexOfCounter = CursorUtil.getColumnIndexOrThrow(_cursor, "counter");
          final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          // Capacity is preset from the row count; an empty table yields an empty list, not null.
          final List<DeviceRecord> _result = new ArrayList<DeviceRecord>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DeviceRecord _item;
            final String _tmpApplicationId;
            if (_cursor.isNull(_cursorIndexOfApplicationId)) {
              _tmpApplicationId = null;
            } else {
              _tmpApplicationId = _cursor.getString(_cursorIndexOfApplicationId);
            }
            final String _tmpKeyHandle;
            if (_cursor.isNull(_cursorIndexOfKeyHandle)) {
              _tmpKeyHandle = null;
            } else {
              _tmpKeyHandle = _cursor.getString(_cursorIndexOfKeyHandle);
            }
            final String _tmpKeyAlias;
            if (_cursor.isNull(_cursorIndexOfKeyAlias)) {
              _tmpKeyAlias = null;
            } else {
              _tmpKeyAlias = _cursor.getString(_cursorIndexOfKeyAlias);
            }
            final int _tmpCounter;
            _tmpCounter = _cursor.getInt(_cursorIndexOfCounter);
            final String _tmpDisplayName;
            if (_cursor.isNull(_cursorIndexOfDisplayName)) {
              _tmpDisplayName = null;
            } else {
              _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
            }
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            // Constructor arguments follow the same six-column order as the insert statement.
            _item = new DeviceRecord(_tmpApplicationId,_tmpKeyHandle,_tmpKeyAlias,_tmpCounter,_tmpDisplayName,_tmpTimestamp);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when a column lookup throws, while the
          // statement stays for the next run.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public void insert(DeviceRecord credential) {
    // The finally block makes db.endTransaction() run whether or not the write throws. db.setTransactionSuccessful() is reached only
    // after the write returns.
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      insertionAdapter.insert(credential);
      this.db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void insertAll(DeviceRecord... credentials) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      insertionAdapter.insert(credentials);
      this.db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public DeviceRecord find(String keyHandle) {
    final String _sql = "SELECT * FROM fido1_credential WHERE key_handle=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null key handle binds SQL NULL, and key_handle = NULL never evaluates true, so the lookup
    // then returns null.
    if (keyHandle == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyHandle);
    }
    this.db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfApplicationId = CursorUtil.getColumnIndexOrThrow(_cursor, "application_id");
      final int _cursorIndexOfKeyHandle = CursorUtil.getColumnIndexOrThrow(_cursor, "key_handle");
      final int _cursorIndexOfKeyAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "key_alias");
      final int _cursorIndexOfCounter = CursorUtil.getColumnIndexOrThrow(_cursor, "counter");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final DeviceRecord _result;
      // Only the first matching row is mapped; with no match the result is null.
      if(_cursor.moveToFirst()) {
        final String _tmpApplicationId;
        if (_cursor.isNull(_cursorIndexOfApplicationId)) {
          _tmpApplicationId = null;
        } else {
          _tmpApplicationId = _cursor.getString(_cursorIndexOfApplicationId);
        }
        final String _tmpKeyHandle;
        if (_cursor.isNull(_cursorIndexOfKeyHandle)) {
          _tmpKeyHandle = null;
        } else {
          _tmpKeyHandle = _cursor.getString(_cursorIndexOfKeyHandle);
        }
        final String _tmpKeyAlias;
        if (_cursor.isNull(_cursorIndexOfKeyAlias)) {
          _tmpKeyAlias = null;
        } else {
          _tmpKeyAlias = _cursor.getString(_cursorIndexOfKeyAlias);
        }
        final int _tmpCounter;
        _tmpCounter = _cursor.getInt(_cursorIndexOfCounter);
        final String _tmpDisplayName;
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _tmpDisplayName = null;
        } else {
          _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _result = new DeviceRecord(_tmpApplicationId,_tmpKeyHandle,_tmpKeyAlias,_tmpCounter,_tmpDisplayName,_tmpTimestamp);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Unlike in getAll, the statement serves a single query, so it is released here together
      // with the cursor.
      _cursor.close();
      _statement.release();
    }
  }
}
