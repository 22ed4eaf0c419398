/*
 * Inserts SecurityKeyConfigEntity rows into security_key_config and returns the row id the
 * database gives each one. The constructor builds one insertion adapter, and every insert reuses
 * it inside its own transaction. Skin, verification type, storage location and the proximity flag
 * are flattened to integers on the way in.
 */
package dao;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.melrario.authenticator.data.source.local.entity.SecurityKeyConfigEntity;
import com.melrario.authenticator.domain.StorageLocation;
import com.melrario.authenticator.presentation.activation.SecurityKeySkin;
import com.melrario.authenticator.presentation.activation.SecurityKeyVerificationType;
import java.lang.Class;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SecurityKeyConfigDao_Impl implements SecurityKeyConfigDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SecurityKeyConfigEntity> __insertionAdapterOfSecurityKeyConfigEntity;

  public SecurityKeyConfigDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSecurityKeyConfigEntity = new EntityInsertionAdapter<SecurityKeyConfigEntity>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) makes an id of 0 NULL, so the database picks the id that insertAndReturnId
        // returns, and OR ABORT makes a clash with an existing id fail the insert.
        return "INSERT OR ABORT INTO `security_key_config` (`id`, `name`, `skin`, `verification_type`, `storage_location`, `is_proximity_needed`, `offline_access_expire_time`, `offline_access_max_attempt`, `offline_access_usage_counter`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final SecurityKeyConfigEntity entity) {
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getName());
        // The skin, verification type and storage location go in as integer codes through
        // getColor, getType and getValue. SecurityKeyDao_Impl.getAllDetails turns them back with
        // fromColor, fromType and ofValue, so both sides must use the same codes.
        statement.bindLong(3, entity.getSkin().getColor());
        statement.bindLong(4, entity.getVerificationType().getType());
        statement.bindLong(5, entity.getStorageLocation().getValue());
        // The flag is stored as 1 or 0.
        statement.bindLong(6, entity.isProximityNeeded() ? 1 : 0);
        statement.bindLong(7, entity.getOfflineAccessExpireTime());
        statement.bindLong(8, entity.getOfflineAccessMaxAttempt());
        statement.bindLong(9, entity.getOfflineAccessUsageCounter());
      }
    };
  }

  @Override
  public long insert(final SecurityKeyConfigEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The returned value is the new row id. For example, an entity with id 0 added to a table
      // whose largest id is 4 normally gets 5.
      final long _result = __insertionAdapterOfSecurityKeyConfigEntity.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
