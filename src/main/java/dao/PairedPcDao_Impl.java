/*
 * Saves WelriMexEntity rows in paired_pc and reads the whole table back. insert goes through an
 * INSERT OR REPLACE adapter built once in the constructor, so writing an entity whose id is
 * already stored swaps out the old row. getAll rebuilds each entity from columns looked up by
 * name, keeping SQL NULL as null for the four optional fields.
 */
package dao;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.melrario.authenticator.data.source.local.entity.WelriMexEntity;
import java.lang.Class;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PairedPcDao_Impl implements PairedPcDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<WelriMexEntity> __insertionAdapterOfWelriMexEntity;

  public PairedPcDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWelriMexEntity = new EntityInsertionAdapter<WelriMexEntity>(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE deletes the clashing row and inserts the new one, so the row is overwritten,
        // not merged. For example, a second insert for the same id with a null ip leaves ip NULL
        // even if the first insert stored a value.
        return "INSERT OR REPLACE INTO `paired_pc` (`id`, `pc_name`, `os_name`, `os_version`, `smartphone_name`, `smartphone_last_activity_time`, `client_app_version`, `ip`, `location`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final WelriMexEntity entity) {
        // id, pc_name, os_name, os_version and client_app_version are bound directly with no null
        // branch.
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getPcName());
        statement.bindString(3, entity.getOsName());
        statement.bindString(4, entity.getOsVersion());
        // smartphone_name, smartphone_last_activity_time, ip and location each bind SQL NULL when
        // the getter returns null, and a string otherwise.
        if (entity.getSmartphoneName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getSmartphoneName());
        }
        if (entity.getSmartphoneLastActivityTime() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getSmartphoneLastActivityTime());
        }
        // Index 7 is client_app_version, and every index here must stay in step with the column
        // list in createQuery.
        statement.bindString(7, entity.getClientAppVersion());
        if (entity.getIp() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getIp());
        }
        if (entity.getLocation() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getLocation());
        }
      }
    };
  }

  @Override
  public void insert(final WelriMexEntity entity) {
    __db.assertNotSuspendingTransaction();
    // One transaction per insert: a failure skips setTransactionSuccessful and endTransaction
    // rolls it back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfWelriMexEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<WelriMexEntity> getAll() {
    final String _sql = "SELECT * FROM paired_pc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);

    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPcName = CursorUtil.getColumnIndexOrThrow(_cursor, "pc_name");
      final int _cursorIndexOfOsName = CursorUtil.getColumnIndexOrThrow(_cursor, "os_name");
      final int _cursorIndexOfOsVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "os_version");
      final int _cursorIndexOfSmartphoneName = CursorUtil.getColumnIndexOrThrow(_cursor, "smartphone_name");
      final int _cursorIndexOfSmartphoneLastActivityTime = CursorUtil.getColumnIndexOrThrow(_cursor, "smartphone_last_activity_time");
      final int _cursorIndexOfClientAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "client_app_version");
      final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      // Presized from the row count, so an empty table gives an empty list.
      final List<WelriMexEntity> _result = new ArrayList<WelriMexEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // Arguments follow the entity constructor: id, PC name, OS name and version, then the
        // nullable phone name and last activity time, the client app version, and the nullable ip
        // and location. The activity time is kept as text, exactly as stored.
        _result.add(new WelriMexEntity(_cursor.getString(_cursorIndexOfId), _cursor.getString(_cursorIndexOfPcName), _cursor.getString(_cursorIndexOfOsName), _cursor.getString(_cursorIndexOfOsVersion), _cursor.isNull(_cursorIndexOfSmartphoneName) ? null : _cursor.getString(_cursorIndexOfSmartphoneName), _cursor.isNull(_cursorIndexOfSmartphoneLastActivityTime) ? null : _cursor.getString(_cursorIndexOfSmartphoneLastActivityTime), _cursor.getString(_cursorIndexOfClientAppVersion), _cursor.isNull(_cursorIndexOfIp) ? null : _cursor.getString(_cursorIndexOfIp), _cursor.isNull(_cursorIndexOfLocation) ? null : _cursor.getString(_cursorIndexOfLocation)));
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor and the pooled query are freed even when mapping a row throws.
      _statement.release();
    }
  }

  // Empty, because this DAO declares no type converter classes.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
