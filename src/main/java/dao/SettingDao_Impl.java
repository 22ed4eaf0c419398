/*
 * Stores and reads the setting table's row of app settings. The suspend insert hands a
 * transactional callable to CoroutinesRoom.execute, so the write runs off the caller's coroutine.
 * getSetting is a blocking query that maps the first row to a SettingEntity, or to null when the
 * table is empty.
 */
package dao;

import android.database.Cursor;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.melrario.authenticator.data.source.local.entity.SettingEntity;
import java.lang.Class;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SettingDao_Impl implements SettingDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SettingEntity> __insertionAdapterOfSettingEntity;

  public SettingDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSettingEntity = new EntityInsertionAdapter<SettingEntity>(__db) {
      @Override
      protected String createQuery() {
        // OR IGNORE turns a conflicting insert into a no-op. nullif stores an id of 0 as NULL.
        return "INSERT OR IGNORE INTO `setting` (`id`, `connection_vibration`) VALUES (nullif(?, 0),?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final SettingEntity entity) {
        statement.bindLong(1, entity.getId());
        // The boolean is written as 1 for true and 0 for false.
        statement.bindLong(2, entity.getConnectionVibration() ? 1 : 0);
      }
    };
  }

  @Override
  public Object insert(final SettingEntity entity, final Continuation<? super Unit> $completion) {
    // The true flag tells Room to run the callable on its transaction executor and suspend the
    // caller until it finishes.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfSettingEntity.insert(entity);
          __db.setTransactionSuccessful();
          // Unit.INSTANCE is the result value of a suspend function that returns nothing.
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public SettingEntity getSetting() {
    // LIMIT 1 has no ORDER BY, so with several rows the query does not fix which one is returned.
    final String _sql = "SELECT * FROM setting LIMIT 1";
    // The 0 is the number of bind arguments, since the SQL has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);

    __db.assertNotSuspendingTransaction();
    // false skips copying the cursor, and null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Throws if the table lacks either column.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfConnectionVibration = CursorUtil.getColumnIndexOrThrow(_cursor, "connection_vibration");
      final SettingEntity _result;
      if (_cursor.moveToFirst()) {
        // Any nonzero connection_vibration reads as true: stored 1 gives true, stored 0 gives
        // false.
        _result = new SettingEntity(_cursor.getInt(_cursorIndexOfId), _cursor.getInt(_cursorIndexOfConnectionVibration) != 0);
      } else {
        // An empty table gives null, which the nullable return type allows.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Releases the statement back to Room's pool only after the cursor is closed, whether or not
      // mapping threw.
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
