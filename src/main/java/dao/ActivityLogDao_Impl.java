/*
 * Reads and deletes activity_log rows for ActivityLogDao through the RoomDatabase passed to the
 * constructor. getAll runs a full-table query and turns each row into an ActivityLogEntity by
 * column name, and delete removes a single row by id inside its own transaction. Both methods take
 * a pooled or freshly compiled statement and release it in a finally block, so a failing read or
 * write still frees the cursor and the statement.
 */
package dao;

import android.database.Cursor;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.melrario.authenticator.data.source.local.entity.ActivityLogEntity;
import com.melrario.authenticator.model.ActivityLogAction;
import java.lang.Class;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ActivityLogDao_Impl implements ActivityLogDao {
  private final RoomDatabase __db;

  public ActivityLogDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<ActivityLogEntity> getAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM activity_log", 0);
    // Throws IllegalStateException when this blocking call runs on a coroutine context inherited
    // from a suspending Room transaction that it is not part of.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up by name once before the loop, so the mapping does not
      // depend on column order; a missing column throws IllegalArgumentException.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCredentialId = CursorUtil.getColumnIndexOrThrow(_cursor, "credential_id");
      final int _cursorIndexOfActionType = CursorUtil.getColumnIndexOrThrow(_cursor, "action_type");
      final int _cursorIndexOfRpId = CursorUtil.getColumnIndexOrThrow(_cursor, "rp_id");
      final int _cursorIndexOfRpName = CursorUtil.getColumnIndexOrThrow(_cursor, "rp_name");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
      final int _cursorIndexOfUserDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_display_name");
      final int _cursorIndexOfShouldShowLog = CursorUtil.getColumnIndexOrThrow(_cursor, "should_show_log");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfSecurityKeyId = CursorUtil.getColumnIndexOrThrow(_cursor, "security_key_id");
      // The list is presized from the row count, and an empty table gives an empty list, never
      // null.
      final List<ActivityLogEntity> _result = new ArrayList<ActivityLogEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // action_type is stored as an int and mapped back by ActivityLogAction.ofValue, and
        // should_show_log is true for any non-zero value. Of the text columns, only rp_name,
        // user_name and user_display_name get a null check, and the rest are read as they are.
        _result.add(new ActivityLogEntity(_cursor.getInt(_cursorIndexOfId), _cursor.getString(_cursorIndexOfCredentialId), ActivityLogAction.Companion.ofValue(_cursor.getInt(_cursorIndexOfActionType)), _cursor.getString(_cursorIndexOfRpId), _cursor.isNull(_cursorIndexOfRpName) ? null : _cursor.getString(_cursorIndexOfRpName), _cursor.getString(_cursorIndexOfUserId), _cursor.isNull(_cursorIndexOfUserName) ? null : _cursor.getString(_cursorIndexOfUserName), _cursor.isNull(_cursorIndexOfUserDisplayName) ? null : _cursor.getString(_cursorIndexOfUserDisplayName), _cursor.getInt(_cursorIndexOfShouldShowLog) != 0, _cursor.getLong(_cursorIndexOfCreatedAt), _cursor.getString(_cursorIndexOfSecurityKeyId)));
      }
      return _result;
    } finally {
      _cursor.close();
      // release hands the query object back to Room's shared pool, so it must not be touched after
      // this.
      _statement.release();
    }
  }

  @Override
  public int delete(final int id) {
    __db.assertNotSuspendingTransaction();
    // The statement is compiled on each call and closed in finally, so nothing compiled stays on
    // the instance.
    final SupportSQLiteStatement _stmt = __db.compileStatement("DELETE FROM activity_log WHERE id = ?");
    _stmt.bindLong(1, id);
    // When executeUpdateDelete throws, setTransactionSuccessful is skipped and endTransaction
    // rolls the delete back.
    __db.beginTransaction();
    try {
      // The count of removed rows: 1 when a row has this id, 0 when none does.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      try {
        // A close failure is swallowed so it cannot replace the returned count or an exception
        // already in flight.
        _stmt.close();
      } catch (Exception ignored) {
      }
    }
  }

  // Empty, because this DAO declares no type converter classes.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
