/*
 * Writes SecurityKeyLicenseEntity rows into security_key_license through one Room insertion
 * adapter. The adapter owns the SQL text and binds each entity field to a placeholder. insert
 * wraps the adapter call in its own transaction and returns the row id SQLite reports.
 */
package dao;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.melrario.authenticator.data.source.local.entity.SecurityKeyLicenseEntity;
import com.melrario.authenticator.domain.SecurityKeyType;
import java.lang.Class;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SecurityKeyLicenseDao_Impl implements SecurityKeyLicenseDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SecurityKeyLicenseEntity> __insertionAdapterOfSecurityKeyLicenseEntity;

  public SecurityKeyLicenseDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // The adapter is built once per DAO and reuses its compiled statement on the RoomDatabase
    // passed in here.
    this.__insertionAdapterOfSecurityKeyLicenseEntity = new EntityInsertionAdapter<SecurityKeyLicenseEntity>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) stores an id of 0 as NULL rather than 0. OR ABORT makes a conflicting row
        // throw instead of replacing or skipping it.
        return "INSERT OR ABORT INTO `security_key_license` (`id`, `name`, `expiry_date`, `type`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final SecurityKeyLicenseEntity entity) {
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getName());
        // expiry_date may be null and is then bound as SQL NULL. name is bound without a check, so
        // it must not be null.
        if (entity.getExpiryDate() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getExpiryDate());
        }
        // The type column holds the integer from getValue(), not an enum name.
        statement.bindLong(4, entity.getType().getValue());
      }
    };
  }

  @Override
  public long insert(final SecurityKeyLicenseEntity entity) {
    // Room throws here if this blocking call is made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A constraint failure throws before setTransactionSuccessful, so endTransaction in the
      // finally block rolls the insert back.
      final long _result = __insertionAdapterOfSecurityKeyLicenseEntity.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Every column is bound as a string or a long, so no type converters are listed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
