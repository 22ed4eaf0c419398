/*
 * Stores and reads CredentialRecord rows in the fido2_user table of a Room database, with one
 * fixed SQL string per operation. Writes go through adapters and a shared statement built once in
 * the constructor. These bind the six record fields to positional parameters, binding null strings
 * as SQL NULL and turning status and time into integers with the two converters. Reads rebuild
 * CredentialRecord objects from cursor columns looked up by name, either once for a single lookup
 * or again each time the table changes for the observed list. Every write method runs in its own
 * transaction, and every method except observeAll first asserts it is not inside a suspending
 * transaction.
 */
package app.fido2.dao;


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


import com.melrario.authenticator.domain.TokenStatus;

import converter.DateConverter;
import converter.TokenStatusConverter;


import entity.CredentialRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements CredentialRecordDao; all fields are fixed in the constructor, and the shared
 * statement is handed out and taken back around each use.
 */
public final class Fido2UserDaoImpl implements CredentialRecordDao {
  /**
   * The Room database whose transactions, query helpers and invalidation tracker every method
   * uses.
   */
  private final RoomDatabase database;

  /**
   * Runs INSERT OR IGNORE, so a row that conflicts with a stored one is skipped without an error
   * and the stored row stays as it was.
   */
  private final EntityInsertionAdapter<CredentialRecord> insertionAdapter;

  /**
   * Rewrites all six columns of the row matched by the record's user_id and name; delete() is the
   * only method that calls it.
   */
  private final EntityDeletionOrUpdateAdapter<CredentialRecord> updateAdapter;

  /**
   * Compiled delete-everything statement; clear() must acquire and release it around each use.
   */
  private final SharedSQLiteStatement deleteAllStatement;

  /**
   * Only builds adapter and statement objects here; the SQL each one returns from createQuery()
   * runs later, when a DAO method calls it.
   */
  public Fido2UserDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<CredentialRecord>(database) {
      @Override
      public String createQuery() {
        // The column order here must match bind indexes 1 to 6 below, or values land in the wrong
        // columns.
        return "INSERT OR IGNORE INTO `fido2_user` (`user_id`,`name`,`display_name`,`icon`,`user_status`,`last_authorized_time`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final CredentialRecord value) {
        // Each nullable string field gets an explicit bindNull branch instead of being passed to
        // bindString.
        if (value.getUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getDisplayName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDisplayName());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIcon());
        }
        // Status and time have no null branch, so whatever the converters return for the record's
        // values is stored as an integer.
        stmt.bindLong(5, TokenStatusConverter.toValue(value.getUserStatus()));
        stmt.bindLong(6, DateConverter.toMillis(value.getLastAuthorizedTime()));
      }
    };
    // Deletion adapter is created but never kept.
    new EntityDeletionOrUpdateAdapter<CredentialRecord>(database) {
      @Override
      public String createQuery() {
        // Matches on the same user_id and name pair that the update statement uses to find a row.
        return "DELETE FROM `fido2_user` WHERE `user_id` = ? AND `name` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final CredentialRecord value) {
        if (value.getUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<CredentialRecord>(database) {
      @Override
      public String createQuery() {
        // Parameters 1 to 6 are the new values and 7 and 8 select the row; with OR ABORT, a
        // conflict makes the statement fail and throw.
        return "UPDATE OR ABORT `fido2_user` SET `user_id` = ?,`name` = ?,`display_name` = ?,`icon` = ?,`user_status` = ?,`last_authorized_time` = ? WHERE `user_id` = ? AND `name` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final CredentialRecord value) {
        if (value.getUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getDisplayName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDisplayName());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIcon());
        }
        stmt.bindLong(5, TokenStatusConverter.toValue(value.getUserStatus()));
        stmt.bindLong(6, DateConverter.toMillis(value.getLastAuthorizedTime()));
        // Parameters 7 and 8 repeat the record's own user_id and name. For example, record ("u1",
        // "alice", ...) updates the row WHERE user_id='u1' AND name='alice' and writes u1 and
        // alice back. A null key binds NULL, and `= NULL` matches no row.
        if (value.getUserId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUserId());
        }
        if (value.getName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getName());
        }
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // With no WHERE clause, every row of fido2_user is removed.
        final String _query = "DELETE FROM fido2_user";
        return _query;
      }
    };
  }

  /**
   * Returns the shared immutable empty list, so a caller that tries to add to it gets
   * UnsupportedOperationException.
   */
  public static List<Class<?>> emptyClassList() {
    return Collections.emptyList();
  }

  /**
   * Returns LiveData that reruns call() whenever the invalidation tracker reports a change to
   * fido2_user; false means the query is not wrapped in a transaction. Rows come back sorted by
   * user_id ascending.
   */
  @Override
  public LiveData<List<CredentialRecord>> observeAll() {
    final String _sql = "SELECT * FROM fido2_user ORDER BY user_id ASC";
    // Zero bind arguments, since this SQL has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return database.getInvalidationTracker().createLiveData(new String[]{"fido2_user"}, false, new Callable<List<CredentialRecord>>() {
      // Unlike findByTwoKeys, call() does not pass the statement to release(). It stays with the
      // callable so call() can run it again, and goes to release() only when the callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<CredentialRecord> call() throws Exception {
        // A fresh cursor is opened on each rerun and closed in finally, even if mapping throws.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Column positions are looked up by name once per run, and the lookup throws if a column
          // is missing, so the loop can read by index.
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
          final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
          final int _cursorIndexOfUserStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "user_status");
          final int _cursorIndexOfLastAuthorizedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_authorized_time");
          // The list is presized to the cursor's row count.
          final List<CredentialRecord> _result = new ArrayList<CredentialRecord>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CredentialRecord _item;
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpDisplayName;
            if (_cursor.isNull(_cursorIndexOfDisplayName)) {
              _tmpDisplayName = null;
            } else {
              _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
            }
            final String _tmpIcon;
            if (_cursor.isNull(_cursorIndexOfIcon)) {
              _tmpIcon = null;
            } else {
              _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            }
            final TokenStatus _tmpUserStatus;
            // user_status and last_authorized_time are read with no isNull check, unlike the four
            // string columns.
            _tmpUserStatus = TokenStatusConverter.fromValue(_cursor.getInt(_cursorIndexOfUserStatus));
            final Date _tmpLastAuthorizedTime;
            _tmpLastAuthorizedTime = DateConverter.fromMillis(_cursor.getLong(_cursorIndexOfLastAuthorizedTime));
            _item = new CredentialRecord(_tmpUserId,_tmpName,_tmpDisplayName,_tmpIcon,_tmpUserStatus,_tmpLastAuthorizedTime);
            _result.add(_item);
          }
          // An empty table gives an empty list, not null.
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public void clear() {
    // setTransactionSuccessful() is reached only if executeUpdateDelete() did not throw.
    // endTransaction() and release(_stmt) run on every path,
    // so the statement is always handed back.
    database.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released only after it ends.
    final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteAllStatement.release(_stmt);
    }
  }

  @Override
  public void insert(final CredentialRecord obj) {
    // setTransactionSuccessful() is skipped if the adapter throws. A key conflict does not throw here, because the insert
    // SQL ignores it.
    database.assertNotSuspendingTransaction();
    // When the insert is ignored as a conflict, the transaction still commits, leaving the table
    // unchanged.
    database.beginTransaction();
    try {
      insertionAdapter.insert(obj);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Looks up one row by both keys and returns null when none matches. A null argument is bound as
   * NULL, which `=` never matches, so it also yields null.
   */
  @Override
  public CredentialRecord findByTwoKeys(final String userId, final String name) {
    final String _sql = "SELECT * FROM fido2_user WHERE user_id=? AND name=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // The index moves to 2 because name is the second placeholder.
    _argIndex = 2;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    database.assertNotSuspendingTransaction();
    CredentialRecord _result = null;
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfUserStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "user_status");
      final int _cursorIndexOfLastAuthorizedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_authorized_time");
      // When moveToFirst() is false (no rows), _result stays null; if several rows match, only the
      // first is read.
      if (_cursor.moveToFirst()) {
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpDisplayName;
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _tmpDisplayName = null;
        } else {
          _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        final String _tmpIcon;
        if (_cursor.isNull(_cursorIndexOfIcon)) {
          _tmpIcon = null;
        } else {
          _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        }
        final TokenStatus _tmpUserStatus;
        _tmpUserStatus = TokenStatusConverter.fromValue(_cursor.getInt(_cursorIndexOfUserStatus));
        final Date _tmpLastAuthorizedTime;
        _tmpLastAuthorizedTime = DateConverter.fromMillis(_cursor.getLong(_cursorIndexOfLastAuthorizedTime));
        _result = new CredentialRecord(_tmpUserId,_tmpName,_tmpDisplayName,_tmpIcon,_tmpUserStatus,_tmpLastAuthorizedTime);
      }
      return _result;
    } finally {
      _cursor.close();
      // The pooled query is released after the cursor closes, since it is not reused, unlike the
      // one held by observeAll.
      _statement.release();
    }
  }

  /**
   * Passes every record to updateAdapter in array order inside one transaction. If any statement
   * throws, for example on an OR ABORT conflict, setTransactionSuccessful is skipped and none of
   * the changes commit. An empty array opens and commits a transaction that runs nothing.
   */
  @Override
  public void delete(final CredentialRecord... obj) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      updateAdapter.handleMultiple(obj);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }
}
