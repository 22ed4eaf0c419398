package dao;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.melrario.authenticator.data.source.local.entity.SecurityKeyEntity;
import com.melrario.authenticator.domain.SecurityKeyStatus;
import java.lang.Class;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SecurityKeyDao_Impl implements SecurityKeyDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SecurityKeyEntity> __insertionAdapterOfSecurityKeyEntity;

  public SecurityKeyDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSecurityKeyEntity = new EntityInsertionAdapter<SecurityKeyEntity>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR ABORT INTO `security_key` (`id`, `token`, `email`, `first_name`, `last_name`, `status`, `workspace_id`, `config_id`, `license_id`, `is_default`, `should_upgrade_license`, `registration_date`, `last_modified_at`, `used_at`, `server_side_public_key`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final SecurityKeyEntity entity) {
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getToken());
        statement.bindString(3, entity.getEmail());
        if (entity.getFirstName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getFirstName());
        }
        if (entity.getLastName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getLastName());
        }
        statement.bindLong(6, entity.getStatus().getValue());
        statement.bindString(7, entity.getWorkspaceId());
        statement.bindLong(8, entity.getConfigId());
        statement.bindLong(9, entity.getLicenseId());
        statement.bindLong(10, entity.isDefault() ? 1 : 0);
        statement.bindLong(11, entity.getShouldUpgradeLicense() ? 1 : 0);
        if (entity.getRegistrationDate() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getRegistrationDate());
        }
        statement.bindLong(13, entity.getLastModifiedAt());
        statement.bindLong(14, entity.getUsedAt());
        if (entity.getServerSidePublicKey() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getServerSidePublicKey());
        }
      }
    };
  }

  @Override
  public void insert(final SecurityKeyEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSecurityKeyEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public SecurityKeyEntity getById(final String id) {
    final String _sql = "SELECT * FROM security_key WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "first_name");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "last_name");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfWorkspaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "workspace_id");
      final int _cursorIndexOfConfigId = CursorUtil.getColumnIndexOrThrow(_cursor, "config_id");
      final int _cursorIndexOfLicenseId = CursorUtil.getColumnIndexOrThrow(_cursor, "license_id");
      final int _cursorIndexOfDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "is_default");
      final int _cursorIndexOfShouldUpgradeLicense = CursorUtil.getColumnIndexOrThrow(_cursor, "should_upgrade_license");
      final int _cursorIndexOfRegistrationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "registration_date");
      final int _cursorIndexOfLastModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_modified_at");
      final int _cursorIndexOfUsedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "used_at");
      final int _cursorIndexOfServerSidePublicKey = CursorUtil.getColumnIndexOrThrow(_cursor, "server_side_public_key");
      final SecurityKeyEntity _result;
      if (_cursor.moveToFirst()) {
        _result = new SecurityKeyEntity(_cursor.getString(_cursorIndexOfId), _cursor.getString(_cursorIndexOfToken), _cursor.getString(_cursorIndexOfEmail), _cursor.isNull(_cursorIndexOfFirstName) ? null : _cursor.getString(_cursorIndexOfFirstName), _cursor.isNull(_cursorIndexOfLastName) ? null : _cursor.getString(_cursorIndexOfLastName), SecurityKeyStatus.Companion.ofValue(_cursor.getInt(_cursorIndexOfStatus)), _cursor.getString(_cursorIndexOfWorkspaceId), _cursor.getInt(_cursorIndexOfConfigId), _cursor.getInt(_cursorIndexOfLicenseId), _cursor.getInt(_cursorIndexOfDefault) != 0, _cursor.getInt(_cursorIndexOfShouldUpgradeLicense) != 0, _cursor.isNull(_cursorIndexOfRegistrationDate) ? null : _cursor.getString(_cursorIndexOfRegistrationDate), _cursor.getLong(_cursorIndexOfLastModifiedAt), _cursor.getLong(_cursorIndexOfUsedAt), _cursor.isNull(_cursorIndexOfServerSidePublicKey) ? null : _cursor.getString(_cursorIndexOfServerSidePublicKey));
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
  public List<SecurityKeyEntity> getAll() {
    final String _sql = "SELECT * FROM security_key";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "first_name");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "last_name");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfWorkspaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "workspace_id");
      final int _cursorIndexOfConfigId = CursorUtil.getColumnIndexOrThrow(_cursor, "config_id");
      final int _cursorIndexOfLicenseId = CursorUtil.getColumnIndexOrThrow(_cursor, "license_id");
      final int _cursorIndexOfDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "is_default");
      final int _cursorIndexOfShouldUpgradeLicense = CursorUtil.getColumnIndexOrThrow(_cursor, "should_upgrade_license");
      final int _cursorIndexOfRegistrationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "registration_date");
      final int _cursorIndexOfLastModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_modified_at");
      final int _cursorIndexOfUsedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "used_at");
      final int _cursorIndexOfServerSidePublicKey = CursorUtil.getColumnIndexOrThrow(_cursor, "server_side_public_key");
      final List<SecurityKeyEntity> _result = new ArrayList<SecurityKeyEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new SecurityKeyEntity(_cursor.getString(_cursorIndexOfId), _cursor.getString(_cursorIndexOfToken), _cursor.getString(_cursorIndexOfEmail), _cursor.isNull(_cursorIndexOfFirstName) ? null : _cursor.getString(_cursorIndexOfFirstName), _cursor.isNull(_cursorIndexOfLastName) ? null : _cursor.getString(_cursorIndexOfLastName), SecurityKeyStatus.Companion.ofValue(_cursor.getInt(_cursorIndexOfStatus)), _cursor.getString(_cursorIndexOfWorkspaceId), _cursor.getInt(_cursorIndexOfConfigId), _cursor.getInt(_cursorIndexOfLicenseId), _cursor.getInt(_cursorIndexOfDefault) != 0, _cursor.getInt(_cursorIndexOfShouldUpgradeLicense) != 0, _cursor.isNull(_cursorIndexOfRegistrationDate) ? null : _cursor.getString(_cursorIndexOfRegistrationDate), _cursor.getLong(_cursorIndexOfLastModifiedAt), _cursor.getLong(_cursorIndexOfUsedAt), _cursor.isNull(_cursorIndexOfServerSidePublicKey) ? null : _cursor.getString(_cursorIndexOfServerSidePublicKey)));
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
