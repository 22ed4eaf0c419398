/*
 * Stores and reads SecurityKeyEntity rows of security_key, and builds SecurityKeyDetailsEntity
 * views that join each key to its workspace, config, license and passkey owner rows. insert and
 * the two plain reads map the fifteen key columns by name. getAllDetails reads its join by
 * position and calls getById once per row to rebuild the key itself. Enum-like fields cross the
 * table as integers, using getValue on the way in and ofValue, fromColor and fromType on the way
 * out. None of the reads opens its own transaction, so each getById inside getAllDetails runs as a
 * separate query.
 */
package dao;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.melrario.authenticator.data.source.local.entity.PasskeyOwnerEntity;
import com.melrario.authenticator.data.source.local.entity.SecurityKeyConfigEntity;
import com.melrario.authenticator.data.source.local.entity.SecurityKeyDetailsEntity;
import com.melrario.authenticator.data.source.local.entity.SecurityKeyEntity;
import com.melrario.authenticator.data.source.local.entity.SecurityKeyLicenseEntity;
import com.melrario.authenticator.data.source.local.entity.SecurityKeyWorkspaceEntity;
import com.melrario.authenticator.domain.SecurityKeyType;
import com.melrario.authenticator.domain.StorageLocation;
import com.melrario.authenticator.domain.WorkspaceType;
import com.melrario.authenticator.presentation.activation.SecurityKeySkin;
import com.melrario.authenticator.presentation.activation.SecurityKeyVerificationType;
import com.melrario.authenticator.domain.SecurityKeyStatus;
import java.lang.Class;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SecurityKeyDao_Impl implements SecurityKeyDao {
  private final RoomDatabase __db;

  // Built once in the constructor and reused by every insert call.
  private final EntityInsertionAdapter<SecurityKeyEntity> __insertionAdapterOfSecurityKeyEntity;

  public SecurityKeyDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSecurityKeyEntity = new EntityInsertionAdapter<SecurityKeyEntity>(__db) {
      @Override
      protected String createQuery() {
        // Unlike the config and log tables, id here is a string supplied by the caller with no
        // nullif, and OR ABORT makes an insert that clashes with a stored key fail instead of
        // replacing the row.
        return "INSERT OR ABORT INTO `security_key` (`id`, `token`, `email`, `first_name`, `last_name`, `status`, `workspace_id`, `config_id`, `license_id`, `is_default`, `should_upgrade_license`, `registration_date`, `last_modified_at`, `used_at`, `server_side_public_key`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final SecurityKeyEntity entity) {
        // The bind indexes follow the column list in createQuery, and first_name, last_name,
        // registration_date and server_side_public_key are the only columns with a null branch.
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
        // status is stored as its integer value, and getById and getAll turn it back with
        // SecurityKeyStatus.ofValue.
        statement.bindLong(6, entity.getStatus().getValue());
        statement.bindString(7, entity.getWorkspaceId());
        statement.bindLong(8, entity.getConfigId());
        statement.bindLong(9, entity.getLicenseId());
        // Both flags are stored as 1 or 0, and the reads treat any non-zero value as true.
        statement.bindLong(10, entity.isDefault() ? 1 : 0);
        statement.bindLong(11, entity.getShouldUpgradeLicense() ? 1 : 0);
        if (entity.getRegistrationDate() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getRegistrationDate());
        }
        // last_modified_at and used_at are bound as plain longs, with no conversion.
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
    // One transaction per insert: a constraint failure skips setTransactionSuccessful,
    // endTransaction rolls back, and the exception reaches the caller.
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
    // A null id binds SQL NULL, and because id = NULL never matches, the method then returns null.
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    // Throws IllegalStateException when called on a coroutine context inherited from a suspending
    // Room transaction that this call is not part of.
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
      // Only the first row is used, and with no match the result is null, as the nullable return
      // type in SecurityKeyDao allows.
      if (_cursor.moveToFirst()) {
        // The argument order matches the column list of insert, so a key written by insert and
        // read here round-trips field by field.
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
      // Presized from the row count, so an empty table gives an empty list.
      final List<SecurityKeyEntity> _result = new ArrayList<SecurityKeyEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new SecurityKeyEntity(_cursor.getString(_cursorIndexOfId), _cursor.getString(_cursorIndexOfToken), _cursor.getString(_cursorIndexOfEmail), _cursor.isNull(_cursorIndexOfFirstName) ? null : _cursor.getString(_cursorIndexOfFirstName), _cursor.isNull(_cursorIndexOfLastName) ? null : _cursor.getString(_cursorIndexOfLastName), SecurityKeyStatus.Companion.ofValue(_cursor.getInt(_cursorIndexOfStatus)), _cursor.getString(_cursorIndexOfWorkspaceId), _cursor.getInt(_cursorIndexOfConfigId), _cursor.getInt(_cursorIndexOfLicenseId), _cursor.getInt(_cursorIndexOfDefault) != 0, _cursor.getInt(_cursorIndexOfShouldUpgradeLicense) != 0, _cursor.isNull(_cursorIndexOfRegistrationDate) ? null : _cursor.getString(_cursorIndexOfRegistrationDate), _cursor.getLong(_cursorIndexOfLastModifiedAt), _cursor.getLong(_cursorIndexOfUsedAt), _cursor.isNull(_cursorIndexOfServerSidePublicKey) ? null : _cursor.getString(_cursorIndexOfServerSidePublicKey)));
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor and the pooled query are freed even when a row fails to map.
      _statement.release();
    }
  }

  @Override
  public List<SecurityKeyDetailsEntity> getAllDetails() {
    // The inner joins drop any key whose workspace, config or license row is missing, while the
    // LEFT JOIN keeps keys with no passkey owner and leaves o_id and crypto_counter NULL. GROUP BY
    // k.id folds several owners with the same e-mail into one row per key, and SQLite then takes
    // the owner columns from one of those rows without the query fixing which.
    final String _sql = "SELECT k.id, w.workspace_id, w.name AS w_name, w.type AS w_type, w.icon, c.name AS c_name, c.skin, c.verification_type, c.storage_location, c.is_proximity_needed, c.offline_access_expire_time, c.offline_access_max_attempt, c.offline_access_usage_counter, l.name AS l_name, l.expiry_date, l.type AS l_type, o.id AS o_id, o.crypto_counter FROM security_key k JOIN security_key_workspace w ON w.id = k.workspace_id JOIN security_key_config c ON c.id = k.config_id JOIN security_key_license l ON l.id = k.license_id LEFT JOIN passkey_owner o ON o.email = k.email GROUP BY k.id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are read by position, following the SELECT list: 0 is the key id, 1 to 4 the
      // workspace, 5 to 12 the config, 13 to 15 the license, and 16 and 17 the owner. Any change
      // to that list shifts these indexes.
      final List<SecurityKeyDetailsEntity> _result = new ArrayList<SecurityKeyDetailsEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // The join supplies only k.id, so each row costs one more query through getById, which
        // opens and releases its own cursor and pooled statement.
        final SecurityKeyEntity _key = getById(_cursor.getString(0));
        // The workspace id comes from the key's workspace_id, which the join matched to w.id.
        // After it come the nullable w.workspace_id, name and icon, kept null when NULL, and the
        // type mapped by WorkspaceType.ofValue.
        final SecurityKeyWorkspaceEntity _workspace = new SecurityKeyWorkspaceEntity(_key.getWorkspaceId(), _cursor.isNull(1) ? null : _cursor.getString(1), _cursor.isNull(2) ? null : _cursor.getString(2), WorkspaceType.Companion.ofValue(_cursor.getInt(3)), _cursor.isNull(4) ? null : _cursor.getString(4));
        // The config id comes from the key. Columns 5 to 12 fill the name, the skin, verification
        // type and storage location through fromColor, fromType and ofValue, the proximity flag as
        // true for any non-zero value, the expiry time as a long, and the two attempt counters as
        // ints.
        final SecurityKeyConfigEntity _config = new SecurityKeyConfigEntity(_key.getConfigId(), _cursor.getString(5), SecurityKeySkin.Companion.fromColor(_cursor.getInt(6)), SecurityKeyVerificationType.Companion.fromType(_cursor.getInt(7)), StorageLocation.Companion.ofValue(_cursor.getInt(8)), _cursor.getInt(9) != 0, _cursor.getLong(10), _cursor.getInt(11), _cursor.getInt(12));
        // The license id comes from the key. Then come the name, the nullable expiry_date kept as
        // text, and the type through SecurityKeyType.ofValue.
        final SecurityKeyLicenseEntity _license = new SecurityKeyLicenseEntity(_key.getLicenseId(), _cursor.getString(13), _cursor.isNull(14) ? null : _cursor.getString(14), SecurityKeyType.Companion.ofValue(_cursor.getInt(15)));
        // An owner is built even when no passkey_owner row matched. For example, a key with no
        // owner gets an owner with an empty id, the key's e-mail and a counter of 0.
        final PasskeyOwnerEntity _owner = new PasskeyOwnerEntity(_cursor.isNull(16) ? "" : _cursor.getString(16), _key.getEmail(), _cursor.isNull(17) ? 0L : _cursor.getLong(17));
        // The constructor takes the config before the workspace, unlike the SELECT order.
        _result.add(new SecurityKeyDetailsEntity(_key, _config, _workspace, _license, _owner));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Empty, because this DAO declares no type converter classes.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
