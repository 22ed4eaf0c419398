/*
 * Runs three fixed SQL statements on fido2_credential through Room. getById reads a whole row into
 * a Fido2CredentialEntity, delete removes a row by id, and findUserId reads the user_id of one row
 * for a key and relying party pair. The reads borrow a RoomSQLiteQuery from Room's pool and
 * release it, along with the cursor, in finally. The delete compiles its own statement and runs it
 * in its own transaction. Each method asserts it is not inside a suspending transaction before
 * touching the database.
 */
package fido2dao;

import android.database.Cursor;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.melrario.authenticator.data.source.local.entity.fido2.Fido2CredentialEntity;
import com.melrario.authenticator.domain.StorageLocation;
import model.CredentialType;

import java.io.IOException;
import java.lang.Class;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class Fido2CredentialDao_Impl implements Fido2CredentialDao {
  private final RoomDatabase __db;

  public Fido2CredentialDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public Fido2CredentialEntity getById(final String id) {
    // The second argument is the number of bind slots. The query comes from a shared pool, so the
    // release in finally is what returns it for reuse.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM fido2_credential WHERE id = ?", 1);
    _statement.bindString(1, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // An id with no row gives null rather than an exception.
      if (!_cursor.moveToFirst()) {
        return null;
      }
      // Columns are found by name, so a missing column throws instead of reading the wrong one.
      // cred_random is the one column tested with isNull first. storage_location and
      // credential_type go through their own ofValue and fromValue mappings, and the two integer
      // flags become booleans by comparing with zero, so any non-zero value reads as true.
      return new Fido2CredentialEntity(
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "id")),
          StorageLocation.Companion.ofValue(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "storage_location"))),
          CredentialType.fromValue(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "credential_type"))),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "key_alias")),
          _cursor.isNull(CursorUtil.getColumnIndexOrThrow(_cursor, "cred_random")) ? null : _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "cred_random")),
          _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "last_used")),
          _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "created_at")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "rp_id")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "user_id")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "user_name")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "security_key_id")),
          _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "has_remote_private_key")) != 0,
          _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "is_shared")) != 0,
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "owner_id")));
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int delete(final String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __db.compileStatement("DELETE FROM fido2_credential WHERE id = ?");
    _stmt.bindString(1, id);
    // The delete commits only because setTransactionSuccessful runs after it. If
    // executeUpdateDelete throws, endTransaction rolls back.
    __db.beginTransaction();
    try {
      // This is 0 when no row has that id.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // A failure while closing the statement is swallowed, so it cannot replace the returned
      // count or an exception already in flight.
      try {
        _stmt.close();
      } catch (IOException ignored) {
      }
    }
  }

  @Override
  public String findUserId(final String securityKeyId, final String rpId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT user_id FROM fido2_credential WHERE security_key_id = ? AND rp_id = ? LIMIT 1", 2);
    _statement.bindString(1, securityKeyId);
    _statement.bindString(2, rpId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The query has LIMIT 1 and no ORDER BY. When one key holds several rows for the same
      // relying party, the query does not fix which user_id is returned. Index 0 is the only
      // selected column.
      return _cursor.moveToFirst() ? _cursor.getString(0) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
