/*
 * Writes SecurityKeyWorkspaceEntity rows into security_key_workspace through one Room insertion
 * adapter. That adapter binds the string id, three nullable text columns and the integer type.
 * insert runs the adapter inside a transaction that it begins and ends itself and reports no row
 * id.
 */
package dao;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.melrario.authenticator.data.source.local.entity.SecurityKeyWorkspaceEntity;
import com.melrario.authenticator.domain.WorkspaceType;
import java.lang.Class;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SecurityKeyWorkspaceDao_Impl implements SecurityKeyWorkspaceDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SecurityKeyWorkspaceEntity> __insertionAdapterOfSecurityKeyWorkspaceEntity;

  public SecurityKeyWorkspaceDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSecurityKeyWorkspaceEntity = new EntityInsertionAdapter<SecurityKeyWorkspaceEntity>(__db) {
      @Override
      protected String createQuery() {
        // The placeholders have no nullif, so the string id is written exactly as given. OR
        // REPLACE deletes any row that conflicts on a unique key before this one is inserted.
        return "INSERT OR REPLACE INTO `security_key_workspace` (`id`, `workspace_id`, `name`, `type`, `icon`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final SecurityKeyWorkspaceEntity entity) {
        // id is bound with no null check, so a null id fails here. workspace_id, name and icon
        // each fall back to SQL NULL.
        statement.bindString(1, entity.getId());
        if (entity.getWorkspaceId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getWorkspaceId());
        }
        if (entity.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getName());
        }
        // type is stored as the integer from getValue().
        statement.bindLong(4, entity.getType().getValue());
        if (entity.getIcon() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getIcon());
        }
      }
    };
  }

  @Override
  public void insert(final SecurityKeyWorkspaceEntity entity) {
    // Room throws if this blocking call runs inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // This calls insert rather than insertAndReturnId, so the new row id is discarded.
      __insertionAdapterOfSecurityKeyWorkspaceEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      // This also runs when the insert throws. Because setTransactionSuccessful was then skipped,
      // the write is rolled back.
      __db.endTransaction();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
