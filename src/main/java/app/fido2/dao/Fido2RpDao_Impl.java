/*
 * Stores relying-party rows in fido2_rp through Room's statement helpers, reusing the null-aware
 * bindString of the credential DAO. Each write runs inside a transaction that is marked successful
 * only after its statement finishes, so a thrown exception rolls it back. The shared statements
 * for clearing and for default-credential updates are acquired per call and released in finally.
 * Reads map cursor rows to CredentialEntity through readRp, which finds columns by name.
 */
package app.fido2.dao;

import static app.fido2.dao.TokenDao_Impl.bindString;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import entity.CredentialEntity;

import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements Fido2RpDao over MyDatabase's fido2_rp table, written as Room generates it. As in the
 * fido2_user DAO, insert skips an existing id and delete(...) writes the given rows as updates.
 */
public final class Fido2RpDao_Impl implements Fido2RpDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<CredentialEntity> __insertionAdapterOfCredentialEntity;

    private final EntityDeletionOrUpdateAdapter<CredentialEntity> __updateAdapterOfCredentialEntity;

    private final SharedSQLiteStatement __preparedStmtOfClear;

    private final SharedSQLiteStatement __preparedStmtOfUpdateDefaultCredentialId;

    public Fido2RpDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCredentialEntity = new EntityInsertionAdapter<CredentialEntity>(__db) {
            @Override
            public String createQuery() {
                // OR IGNORE means a row that conflicts with a stored one is dropped without an
                // exception, so the transaction in insert still commits.
                return "INSERT OR IGNORE INTO `fido2_rp` (`id`,`name`,`icon`,`default_credential_id`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CredentialEntity value) {
                bindRp(stmt, value);
            }
        };
        this.__updateAdapterOfCredentialEntity = new EntityDeletionOrUpdateAdapter<CredentialEntity>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `fido2_rp` SET `id` = ?,`name` = ?,`icon` = ?,`default_credential_id` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CredentialEntity value) {
                bindRp(stmt, value);
                // Placeholder 5 is the WHERE id; binding the same id that placeholder 1 sets keeps
                // the row's key unchanged while the other columns are rewritten.
                bindString(stmt, 5, value.getId());
            }
        };
        this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM fido2_rp";
            }
        };
        this.__preparedStmtOfUpdateDefaultCredentialId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE fido2_rp SET default_credential_id = ? WHERE id = ?";
            }
        };
    }

    /**
     * Placeholders 1 to 4 follow the column list of the insert and the SET list of the update;
     * reordering either query means reordering these binds too.
     */
    private static void bindRp(SupportSQLiteStatement stmt, CredentialEntity value) {
        bindString(stmt, 1, value.getId());
        bindString(stmt, 2, value.getName());
        bindString(stmt, 3, value.getIcon());
        bindString(stmt, 4, value.getDefaultCredentialId());
    }

    /**
     * Each column is looked up by name with the prefix in front, so the cursor's column order does
     * not matter, and a missing column throws instead of reading the wrong one.
     */
    static CredentialEntity readRp(Cursor c, String prefix) {
        return new CredentialEntity(
                c.getString(CursorUtil.getColumnIndexOrThrow(c, prefix + "id")),
                c.getString(CursorUtil.getColumnIndexOrThrow(c, prefix + "name")),
                c.getString(CursorUtil.getColumnIndexOrThrow(c, prefix + "icon")),
                c.getString(CursorUtil.getColumnIndexOrThrow(c, prefix + "default_credential_id")));
    }

    /**
     * Runs the query on the caller's thread and closes the cursor even on failure, but leaves the
     * statement alive: observeAll reruns it on every invalidation, and find releases it itself.
     */
    private List<CredentialEntity> queryList(RoomSQLiteQuery _statement) {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final List<CredentialEntity> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(readRp(_cursor, ""));
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }

    @Override
    public LiveData<List<CredentialEntity>> observeAll() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM fido2_rp", 0);
        // Room reruns the query on a background executor whenever fido2_rp is written, so
        // observers get a fresh list.
        return __db.getInvalidationTracker().createLiveData(new String[] {"fido2_rp"}, false, () -> queryList(_statement));
    }

    @Override
    public void clear() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfClear.release(_stmt);
        }
    }

    @Override
    public CredentialEntity find(String id) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM fido2_rp WHERE id = ?", 1);
        bindString(_statement, 1, id);
        __db.assertNotSuspendingTransaction();
        try {
            List<CredentialEntity> _result = queryList(_statement);
            // The first row, or null when no relying party has this id.
            return _result.isEmpty() ? null : _result.get(0);
        } finally {
            _statement.release();
        }
    }

    @Override
    public Single<Integer> updateDefaultCredentialId(String rpId, String credentialId) {
        // Nothing runs until the Single is subscribed; it then emits the number of rows changed, 0
        // when rpId matches no row.
        return Single.fromCallable(() -> {
            final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDefaultCredentialId.acquire();
            // Index 1 is the new value in SET and index 2 the id in WHERE, the reverse of the
            // parameter order.
            bindString(_stmt, 1, credentialId);
            bindString(_stmt, 2, rpId);
            __db.beginTransaction();
            try {
                final int _result = _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                __db.endTransaction();
                __preparedStmtOfUpdateDefaultCredentialId.release(_stmt);
            }
        });
    }

    @Override
    public void delete(CredentialEntity... rps) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfCredentialEntity.handleMultiple(rps);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insert(CredentialEntity rp) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfCredentialEntity.insert(rp);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
