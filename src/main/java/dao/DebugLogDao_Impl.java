/*
 * Writes DebugLogEntity rows to debug_log through one insertion adapter that the constructor
 * builds and every insert reuses, and reads the whole table back. Each insert runs in its own
 * transaction, and getAll maps every row by column name, releasing the cursor and the pooled query
 * in finally.
 */
package dao;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.melrario.authenticator.data.source.local.entity.DebugLogEntity;
import java.lang.Class;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DebugLogDao_Impl implements DebugLogDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DebugLogEntity> __insertionAdapterOfDebugLogEntity;

  public DebugLogDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDebugLogEntity = new EntityInsertionAdapter<DebugLogEntity>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an entity with id 0 gets an id picked by the
        // database. An entity with id 7 is stored as 7, and with OR ABORT the insert fails if a
        // row with id 7 already exists.
        return "INSERT OR ABORT INTO `debug_log` (`id`, `date`, `tag`, `message`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final DebugLogEntity entity) {
        // The bind indexes must follow the column list in createQuery: 1 id, 2 date, 3 tag, 4
        // message.
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getDate());
        statement.bindLong(3, entity.getTag());
        statement.bindString(4, entity.getMessage());
      }
    };
  }

  @Override
  public void insert(final DebugLogEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Inside the transaction, a constraint failure skips setTransactionSuccessful,
      // endTransaction rolls back, and the exception reaches the caller.
      __insertionAdapterOfDebugLogEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<DebugLogEntity> getAll() {
    final String _sql = "SELECT * FROM debug_log";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);

    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      // Presized from the row count, so an empty table yields an empty list.
      final List<DebugLogEntity> _result = new ArrayList<DebugLogEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // No column gets a null check here, and tag is read back as an int.
        _result.add(new DebugLogEntity(_cursor.getInt(_cursorIndexOfId), _cursor.getString(_cursorIndexOfDate), _cursor.getInt(_cursorIndexOfTag), _cursor.getString(_cursorIndexOfMessage)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
