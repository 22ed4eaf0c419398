/*
 * Sets or clears default_credential_id on the fido2_rp row whose id matches, in a single
 * transaction, and returns how many rows changed.
 */
package fido2dao;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.io.IOException;
import java.lang.Class;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class Fido2RpDao_Impl implements Fido2RpDao {
  private final RoomDatabase __db;

  public Fido2RpDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public int setDefaultCredential(final String rpId, final String credentialId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __db.compileStatement("UPDATE fido2_rp SET default_credential_id = ? WHERE id = ?");
    // A null credentialId is bound as SQL NULL, which clears the relying party's default instead
    // of naming one.
    if (credentialId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, credentialId);
    }
    _stmt.bindString(2, rpId);
    __db.beginTransaction();
    try {
      // A result of 0 means no fido2_rp row has that id. Nothing is inserted in that case; the
      // caller only sees the count.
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
