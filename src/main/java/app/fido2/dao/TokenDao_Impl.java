/*
 * Stores FIDO2 credentials in fido2_credential through Room's statement helpers and maps rows back
 * to Fido2Credential. COLUMNS, bindCredential and readCredential share one column layout: the
 * insert and the update fill placeholders 1 to 11 in that order, and reads find each column by
 * name. Writes wrap their statement in a transaction that commits only if it completes,
 * synchronous reads assert they are not inside a suspending transaction, and observeAll returns
 * LiveData that reruns when the table changes. bindString and readCredential are package-visible
 * so the other DAOs share them.
 */
package app.fido2.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.melrario.authenticator.domain.TokenType;

import entity.Fido2Credential;

import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.List;

import model.CredentialType;

/**
 * Implements TokenDao over MyDatabase's fido2_credential table, written as Room generates it.
 */
public final class TokenDao_Impl implements TokenDao {
    /**
     * Order matters: bindCredential fills placeholders 1 to 11 in this order, so a column added
     * here needs a placeholder and a bind in the same position.
     */
    static final String COLUMNS = "`credential_id`,`type`,`credential_type`,`rp_id`,`user_id`,`user_name`,`key_alias`,`cred_random`,`created_at`,`last_used`,`blob_key`";

    private final RoomDatabase __db;

    private final EntityInsertionAdapter<Fido2Credential> __insertionAdapterOfFido2Credential;

    private final EntityDeletionOrUpdateAdapter<Fido2Credential> __deletionAdapterOfFido2Credential;

    private final EntityDeletionOrUpdateAdapter<Fido2Credential> __updateAdapterOfFido2Credential;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public TokenDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfFido2Credential = new EntityInsertionAdapter<Fido2Credential>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE means a credential that conflicts with a stored row overwrites it
                // instead of failing, so insertAll also serves as an upsert.
                return "INSERT OR REPLACE INTO `fido2_credential` (" + COLUMNS + ") VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Fido2Credential value) {
                bindCredential(stmt, value);
            }
        };
        this.__deletionAdapterOfFido2Credential = new EntityDeletionOrUpdateAdapter<Fido2Credential>(__db) {
            @Override
            public String createQuery() {
                // Only the credential id is bound, so the match is by id and the other fields of
                // the passed object are ignored.
                return "DELETE FROM `fido2_credential` WHERE `credential_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Fido2Credential value) {
                bindString(stmt, 1, value.getCredentialId());
            }
        };
        this.__updateAdapterOfFido2Credential = new EntityDeletionOrUpdateAdapter<Fido2Credential>(__db) {
            @Override
            public String createQuery() {
                // UPDATE OR ABORT stops on a constraint violation and throws, so updateAll's
                // transaction is never marked successful and earlier updates in the batch roll
                // back.
                return "UPDATE OR ABORT `fido2_credential` SET `credential_id` = ?,`type` = ?,`credential_type` = ?,`rp_id` = ?,`user_id` = ?,`user_name` = ?,`key_alias` = ?,`cred_random` = ?,`created_at` = ?,`last_used` = ?,`blob_key` = ? WHERE `credential_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Fido2Credential value) {
                bindCredential(stmt, value);
                // Placeholder 12 is the WHERE key; an entity whose id is not stored updates
                // nothing.
                bindString(stmt, 12, value.getCredentialId());
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM fido2_credential";
            }
        };
    }

    /**
     * Android's SQLite bindString does not accept null, so a null value is bound as SQL NULL
     * instead; the relying-party and join DAOs call this too.
     */
    static void bindString(SupportSQLiteProgram stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    /**
     * The two enums are stored as their numeric getValue codes and the timestamps as longs;
     * readCredential turns the codes back through TokenType.ofValue and CredentialType.fromValue.
     */
    static void bindCredential(SupportSQLiteStatement stmt, Fido2Credential value) {
        bindString(stmt, 1, value.getCredentialId());
        stmt.bindLong(2, value.getType().getValue());
        stmt.bindLong(3, value.getCredentialType().getValue());
        bindString(stmt, 4, value.getRpId());
        bindString(stmt, 5, value.getUserId());
        bindString(stmt, 6, value.getUserName());
        bindString(stmt, 7, value.getKeyAlias());
        bindString(stmt, 8, value.getCredRandom());
        stmt.bindLong(9, value.getCreatedAt());
        stmt.bindLong(10, value.getLastUsed());
        bindString(stmt, 11, value.getBlobKey());
    }

    /**
     * Reads a fido2_credential row whose columns may stand anywhere in the cursor (joins prefix
     * them as given).
     */
    static Fido2Credential readCredential(Cursor c, String prefix) {
        return new Fido2Credential(
                c.getString(CursorUtil.getColumnIndexOrThrow(c, prefix + "credential_id")),
                TokenType.Companion.ofValue(c.getInt(CursorUtil.getColumnIndexOrThrow(c, prefix + "type"))),
                CredentialType.fromValue(c.getInt(CursorUtil.getColumnIndexOrThrow(c, prefix + "credential_type"))),
                c.getString(CursorUtil.getColumnIndexOrThrow(c, prefix + "rp_id")),
                c.getString(CursorUtil.getColumnIndexOrThrow(c, prefix + "user_id")),
                c.getString(CursorUtil.getColumnIndexOrThrow(c, prefix + "user_name")),
                c.getString(CursorUtil.getColumnIndexOrThrow(c, prefix + "key_alias")),
                c.getString(CursorUtil.getColumnIndexOrThrow(c, prefix + "cred_random")),
                c.getLong(CursorUtil.getColumnIndexOrThrow(c, prefix + "created_at")),
                c.getLong(CursorUtil.getColumnIndexOrThrow(c, prefix + "last_used")),
                c.getString(CursorUtil.getColumnIndexOrThrow(c, prefix + "blob_key")));
    }

    /**
     * Closes the cursor in every case but leaves releasing the statement to the caller, since
     * observeAll's LiveData reruns the same statement on each change.
     */
    private List<Fido2Credential> queryList(RoomSQLiteQuery _statement) {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final List<Fido2Credential> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(readCredential(_cursor, ""));
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }

    /**
     * Gives the first matching row, or null when none, and releases the statement afterwards, so
     * each statement serves one lookup.
     */
    private Fido2Credential queryOne(RoomSQLiteQuery _statement) {
        __db.assertNotSuspendingTransaction();
        try {
            List<Fido2Credential> _result = queryList(_statement);
            return _result.isEmpty() ? null : _result.get(0);
        } finally {
            _statement.release();
        }
    }

    @Override
    public LiveData<List<Fido2Credential>> observeAll() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM fido2_credential", 0);
        // Room reruns the query on a background executor whenever fido2_credential is written.
        return __db.getInvalidationTracker().createLiveData(new String[] {"fido2_credential"}, false, () -> queryList(_statement));
    }

    @Override
    public void insertAll(Fido2Credential... credentials) {
        __db.assertNotSuspendingTransaction();
        // One transaction covers the whole varargs array, so either every credential is written
        // or, on an exception, none.
        __db.beginTransaction();
        try {
            __insertionAdapterOfFido2Credential.insert(credentials);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // The pooled statement is released in finally so the next call can reuse it even after a
        // failure.
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    /**
     * Deletes the credential with this id; the Single gives the number of rows deleted, as the
     * credential screens read it.
     */
    @Override
    public Single<Integer> countFor(String credentialId) {
        // Nothing runs until subscription; the statement is compiled for this call and closed in
        // finally rather than pooled, and an id with no row emits 0.
        return Single.fromCallable(() -> {
            final SupportSQLiteStatement _stmt = __db.compileStatement("DELETE FROM fido2_credential WHERE credential_id = ?");
            _stmt.bindString(1, credentialId);
            __db.beginTransaction();
            try {
                final int _count = _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
                return _count;
            } finally {
                __db.endTransaction();
                _stmt.close();
            }
        });
    }

    @Override
    public Fido2Credential find(String credentialId) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM fido2_credential WHERE credential_id = ?", 1);
        bindString(_statement, 1, credentialId);
        return queryOne(_statement);
    }

    @Override
    public List<Fido2Credential> findAllFor(String rpId) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM fido2_credential WHERE rp_id = ?", 1);
        bindString(_statement, 1, rpId);
        __db.assertNotSuspendingTransaction();
        try {
            return queryList(_statement);
        } finally {
            _statement.release();
        }
    }

    @Override
    public Fido2Credential findByKeys(String rpId, String userId, String userName) {
        // All three keys must match; a null among them binds NULL, and since NULL = NULL is not
        // true in SQL, such a lookup returns null.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM fido2_credential WHERE rp_id = ? AND user_id = ? AND user_name = ?", 3);
        bindString(_statement, 1, rpId);
        bindString(_statement, 2, userId);
        bindString(_statement, 3, userName);
        return queryOne(_statement);
    }

    @Override
    public List<Fido2Credential> getAll() {
        // Returns every row on the caller's thread, an empty list when the table is empty.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM fido2_credential", 0);
        __db.assertNotSuspendingTransaction();
        try {
            return queryList(_statement);
        } finally {
            _statement.release();
        }
    }

    @Override
    public void delete(Fido2Credential credential) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfFido2Credential.handle(credential);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public Integer count() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM fido2_credential", 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // COUNT(*) without grouping always yields one row, so the 0 fallback applies only if
            // the cursor has none.
            return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void updateAll(Fido2Credential... credentials) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Each credential runs the prepared update once, and all share one transaction, so the
            // batch commits together or not at all.
            __updateAdapterOfFido2Credential.handleMultiple(credentials);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
