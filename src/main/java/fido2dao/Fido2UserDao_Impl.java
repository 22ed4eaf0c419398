/*
 * Reads and writes fido2_user rows, each found by the pair of id and name, through Room. insert
 * runs an INSERT OR REPLACE through an insertion adapter created once in the constructor. find
 * reads the first row for a pair, and setDisplayName updates display_name on the matching row.
 * Both writes run in their own transaction, and find releases its pooled statement and cursor in
 * finally.
 */
package fido2dao;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.melrario.authenticator.data.source.local.entity.fido2.Fido2UserEntity;
import java.io.IOException;
import java.lang.Class;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class Fido2UserDao_Impl implements Fido2UserDao {
  private final RoomDatabase __db;

  // This adapter holds the insert SQL and the field binding. It is created once per DAO and used
  // by every insert call.
  private final EntityInsertionAdapter<Fido2UserEntity> __insertionAdapterOfFido2UserEntity;

  public Fido2UserDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFido2UserEntity = new EntityInsertionAdapter<Fido2UserEntity>(__db) {
      @Override
      protected String createQuery() {
        // Under SQLite's REPLACE rule, a row that collides on a unique constraint is deleted
        // before the new row goes in. Inserting the same user twice therefore leaves one row,
        // carrying the latest display_name and icon.
        return "INSERT OR REPLACE INTO `fido2_user` (`id`, `name`, `display_name`, `icon`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final Fido2UserEntity entity) {
        // id and name are bound with no null check, so the entity must carry both. display_name
        // and icon may be null and are then stored as SQL NULL.
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getName());
        if (entity.getDisplayName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getDisplayName());
        }
        if (entity.getIcon() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getIcon());
        }
      }
    };
  }

  @Override
  public void insert(final Fido2UserEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFido2UserEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Fido2UserEntity find(final String id, final String name) {
    final String _sql = "SELECT * FROM fido2_user WHERE id = ? AND name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // find binds null where other methods would not. But id = NULL is never true in SQL, so a null
    // id or name matches no row and find returns null.
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    if (name == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, name);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved before the cursor moves, so a schema mismatch throws even when
      // no row matches.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final Fido2UserEntity _result;
      // Only the first matching row is read.
      if (_cursor.moveToFirst()) {
        _result = new Fido2UserEntity(_cursor.getString(_cursorIndexOfId), _cursor.getString(_cursorIndexOfName), _cursor.isNull(_cursorIndexOfDisplayName) ? null : _cursor.getString(_cursorIndexOfDisplayName), _cursor.isNull(_cursorIndexOfIcon) ? null : _cursor.getString(_cursorIndexOfIcon));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int setDisplayName(final String id, final String name, final String displayName) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __db.compileStatement("UPDATE fido2_user SET display_name = ? WHERE id = ? AND name = ?");
    if (displayName == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, displayName);
    }
    // id and name are bound without the null checks find uses. A null displayName is bound as SQL
    // NULL and clears the shown name.
    _stmt.bindString(2, id);
    _stmt.bindString(3, name);
    __db.beginTransaction();
    try {
      // This is 0 when no row matches both id and name.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      try {
        _stmt.close();
      } catch (IOException ignored) {
      }
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
