package app.fido2.dao;

import a1.f_2;
import a1.g_2;
import a1.l_2;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.h0_2;

import c1.b_2;
import c1.c_2;

import com.melrario.authenticator.domain.TokenStatus;

import converter.DateConverter;
import converter.TokenStatusConverter;

import e1.k_2;

import entity.CredentialRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements CredentialRecordDao over the fido2_user table. Every statement that picks one row
 * matches on user_id and name together, so that pair acts as the row's key.
 */
public final class Fido2UserDaoImpl implements CredentialRecordDao {
  private final h0_2 database;

  private final g_2<CredentialRecord> insertionAdapter;

  private final f_2<CredentialRecord> updateAdapter;

  private final l_2 deleteAllStatement;

  public Fido2UserDaoImpl(final h0_2 database) {
    this.database = database;
    this.insertionAdapter = new g_2<CredentialRecord>(database) {
      @Override
      public String d() {
        // OR IGNORE makes SQLite drop a row that breaks a uniqueness constraint without an error,
        // so inserting an existing key leaves the stored row as it was.
        return "INSERT OR IGNORE INTO `fido2_user` (`user_id`,`name`,`display_name`,`icon`,`user_status`,`last_authorized_time`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void g(final k_2 stmt, final CredentialRecord value) {
        if (value.getUserId() == null) {
          stmt.z(1);
        } else {
          stmt.t(1, value.getUserId());
        }
        if (value.getName() == null) {
          stmt.z(2);
        } else {
          stmt.t(2, value.getName());
        }
        if (value.getDisplayName() == null) {
          stmt.z(3);
        } else {
          stmt.t(3, value.getDisplayName());
        }
        if (value.getIcon() == null) {
          stmt.z(4);
        } else {
          stmt.t(4, value.getIcon());
        }
        // Status and time go through their converters with no null check, unlike the four text
        // columns.
        stmt.a0(5, TokenStatusConverter.toValue(value.getUserStatus()));
        stmt.a0(6, DateConverter.toMillis(value.getLastAuthorizedTime()));
      }
    };
    // Deletion adapter is created but never kept.
    new f_2<CredentialRecord>(database) {
      @Override
      public String d() {
        return "DELETE FROM `fido2_user` WHERE `user_id` = ? AND `name` = ?";
      }

      @Override
      public void g(final k_2 stmt, final CredentialRecord value) {
        if (value.getUserId() == null) {
          stmt.z(1);
        } else {
          stmt.t(1, value.getUserId());
        }
        if (value.getName() == null) {
          stmt.z(2);
        } else {
          stmt.t(2, value.getName());
        }
      }
    };
    this.updateAdapter = new f_2<CredentialRecord>(database) {
      @Override
      public String d() {
        // OR ABORT stops this statement on a constraint error and undoes its changes. A record
        // whose key matches no row updates nothing.
        return "UPDATE OR ABORT `fido2_user` SET `user_id` = ?,`name` = ?,`display_name` = ?,`icon` = ?,`user_status` = ?,`last_authorized_time` = ? WHERE `user_id` = ? AND `name` = ?";
      }

      @Override
      public void g(final k_2 stmt, final CredentialRecord value) {
        if (value.getUserId() == null) {
          stmt.z(1);
        } else {
          stmt.t(1, value.getUserId());
        }
        if (value.getName() == null) {
          stmt.z(2);
        } else {
          stmt.t(2, value.getName());
        }
        if (value.getDisplayName() == null) {
          stmt.z(3);
        } else {
          stmt.t(3, value.getDisplayName());
        }
        if (value.getIcon() == null) {
          stmt.z(4);
        } else {
          stmt.t(4, value.getIcon());
        }
        stmt.a0(5, TokenStatusConverter.toValue(value.getUserStatus()));
        stmt.a0(6, DateConverter.toMillis(value.getLastAuthorizedTime()));
        // Positions 7 and 8 repeat user_id and name from the same record for the WHERE clause, so
        // an update through this adapter never changes a row's key.
        if (value.getUserId() == null) {
          stmt.z(7);
        } else {
          stmt.t(7, value.getUserId());
        }
        if (value.getName() == null) {
          stmt.z(8);
        } else {
          stmt.t(8, value.getName());
        }
      }
    };
    this.deleteAllStatement = new l_2(database) {
      @Override
      public String d() {
        // There is no WHERE clause, so this removes every row in the table.
        final String _query = "DELETE FROM fido2_user";
        return _query;
      }
    };
  }

  /**
   * Always the shared immutable empty list from Collections.
   */
  public static List<Class<?>> emptyClassList() {
    return Collections.emptyList();
  }

  @Override
  public LiveData<List<CredentialRecord>> observeAll() {
    // Rows with the same user_id have no defined order among themselves, because only user_id is
    // sorted.
    final String _sql = "SELECT * FROM fido2_user ORDER BY user_id ASC";
    final a1.k_2 _statement = a1.k_2.f(_sql, 0);
    return database.l().e(new String[]{"fido2_user"}, false, new Callable<List<CredentialRecord>>() {
      // Unlike findByTwoKeys, call() does not pass the statement to A(). It stays with the
      // callable so call() can run it again, and goes to A() only when the callable is finalized.
      @Override
      protected void finalize() {
        _statement.A();
      }

      @Override
      public List<CredentialRecord> call() throws Exception {
        final Cursor _cursor = c_2.b(database, _statement, false, null);
        try {
          // Indices are found by column name once per run, so the loop does not depend on the
          // column order SELECT * returns.
          final int _cursorIndexOfUserId = b_2.e(_cursor, "user_id");
          final int _cursorIndexOfName = b_2.e(_cursor, "name");
          final int _cursorIndexOfDisplayName = b_2.e(_cursor, "display_name");
          final int _cursorIndexOfIcon = b_2.e(_cursor, "icon");
          final int _cursorIndexOfUserStatus = b_2.e(_cursor, "user_status");
          final int _cursorIndexOfLastAuthorizedTime = b_2.e(_cursor, "last_authorized_time");
          // An empty table gives an empty list, never null.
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
            // A NULL in these two columns is not detected. The converters get whatever getInt or
            // getLong returns for it.
            _tmpUserStatus = TokenStatusConverter.fromValue(_cursor.getInt(_cursorIndexOfUserStatus));
            final Date _tmpLastAuthorizedTime;
            _tmpLastAuthorizedTime = DateConverter.fromMillis(_cursor.getLong(_cursorIndexOfLastAuthorizedTime));
            _item = new CredentialRecord(_tmpUserId,_tmpName,_tmpDisplayName,_tmpIcon,_tmpUserStatus,_tmpLastAuthorizedTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed even when building a record throws.
          _cursor.close();
        }
      }
    });
  }

  @Override
  public void clear() {
    // D() is reached only if the delete in v() did not throw. i() and f(_stmt) run on every path,
    // so the statement is always handed back.
    database.d();
    final k_2 _stmt = deleteAllStatement.a();
    database.e();
    try {
      _stmt.v();
      database.D();
    } finally {
      database.i();
      deleteAllStatement.f(_stmt);
    }
  }

  @Override
  public void insert(final CredentialRecord obj) {
    // D() is skipped if the adapter throws. A key conflict does not throw here, because the insert
    // SQL ignores it.
    database.d();
    database.e();
    try {
      insertionAdapter.h(obj);
      database.D();
    } finally {
      database.i();
    }
  }

  @Override
  public CredentialRecord findByTwoKeys(final String userId, final String name) {
    final String _sql = "SELECT * FROM fido2_user WHERE user_id=? AND name=?";
    final a1.k_2 _statement = a1.k_2.f(_sql, 2);
    int _argIndex = 1;
    if (userId == null) {
      _statement.z(_argIndex);
    } else {
      _statement.t(_argIndex, userId);
    }
    _argIndex = 2;
    if (name == null) {
      _statement.z(_argIndex);
    } else {
      _statement.t(_argIndex, name);
    }
    database.d();
    CredentialRecord _result = null;
    final Cursor _cursor = c_2.b(database, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = b_2.e(_cursor, "user_id");
      final int _cursorIndexOfName = b_2.e(_cursor, "name");
      final int _cursorIndexOfDisplayName = b_2.e(_cursor, "display_name");
      final int _cursorIndexOfIcon = b_2.e(_cursor, "icon");
      final int _cursorIndexOfUserStatus = b_2.e(_cursor, "user_status");
      final int _cursorIndexOfLastAuthorizedTime = b_2.e(_cursor, "last_authorized_time");
      // Only the first matching row is read. Any others are ignored.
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
      // Both run on every path, including when no row matched.
      _cursor.close();
      _statement.A();
    }
  }

  @Override
  public void delete(final CredentialRecord... obj) {
    database.d();
    database.e();
    try {
      updateAdapter.h(obj);
      database.D();
    } finally {
      database.i();
    }
  }
}
