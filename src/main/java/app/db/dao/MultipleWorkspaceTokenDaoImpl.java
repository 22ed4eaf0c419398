/*
 * Stores and reads TokenRecord rows in the multiple_workspace_token table through Room, as an
 * implementation of ItemDao. The constructor builds four reusable statements on the database
 * passed in: an insert-or-replace, a delete and an update that both find the row by putting the
 * record's serial in the id column, and a delete-all. The write methods run those statements
 * inside a transaction and must be called off the main thread. The three read methods each turn
 * the first row of a query into a new TokenRecord, or return null when there is none. All of these
 * paths share one seventeen-column order and the same converters, so a column added to one
 * statement has to be added to every statement and reader.
 */
package app.db.dao;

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

import app.model.TokenRecord;

import com.melrario.authenticator.domain.TokenStatus;
import com.melrario.authenticator.domain.TokenType;
import com.melrario.authenticator.domain.TokenVerification;
import com.melrario.authenticator.domain.WorkspaceType;

import converter.TokenStatusConverter;
import converter.TokenTypeConverter;
import converter.TokenVerificationConverter;
import converter.WorkspaceTypeConverter;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Each instance serves one RoomDatabase, and its adapters and shared statement are reused across
 * calls on that database rather than rebuilt on each call.
 */
public final class MultipleWorkspaceTokenDaoImpl implements ItemDao {
    /**
     * Every statement and query below runs against this database, and the write methods use its
     * transaction calls around each write.
     */
    private final RoomDatabase database;

    /**
     * Writes a record into all seventeen columns with INSERT OR REPLACE, so a record whose row
     * conflicts with an existing one on a unique key replaces that row instead of failing.
     */
    private final EntityInsertionAdapter<TokenRecord> insertionAdapter;

    /**
     * Backs deleteItems, which removes the rows matching each record's serial.
     */
    private final EntityDeletionOrUpdateAdapter<TokenRecord> deletionAdapter;

    /**
     * Updates existing rows matched by serial.
     */
    private final EntityDeletionOrUpdateAdapter<TokenRecord> updateAdapter;

    /**
     * Empties the whole table; deleteAll acquires it for each call and releases it afterwards.
     */
    private final SharedSQLiteStatement deleteAllStatement;

    /**
     * The only converter used through an instance; it maps the workspace type to and from a
     * nullable Integer, and the other three converters are called statically.
     */
    private final WorkspaceTypeConverter workspaceTypeConverter = new WorkspaceTypeConverter();

    /**
     * Builds the statement holders that the write methods share; each holder supplies its SQL
     * through createQuery, and the adapters put a record's values into it through bind.
     */
    public MultipleWorkspaceTokenDaoImpl(RoomDatabase database) {
        this.database = database;
        insertionAdapter = new EntityInsertionAdapter<TokenRecord>(database) {
            @Override
            public String createQuery() {
                // The column order here fixes the parameter numbers used in bind, from id as 1 to
                // token_policy_token_name as 17; the update repeats the same order, and the
                // readers look up the same column names.
                return "INSERT OR REPLACE INTO `multiple_workspace_token` (`id`,`token`,`status`,`status_text`,`status_color`,`workspace_name`,`workspace_icon`,`workspace_id`,`workspace_type`,`first_name`,`last_name`,`token_id`,`crypto_counter`,`token_policy_credential_type`,`token_policy_token_verification`,`token_policy_id`,`token_policy_token_name`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TokenRecord value) {
                // bindString does not accept null, so every nullable value is checked first and
                // written as SQL NULL when it is missing.
                if (value.getSerial() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getSerial());
                }
                // The label goes to the token column.
                if (value.getLabel() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getLabel());
                }
                // Status, type and verification are bound with no null check, each turned into a
                // number by its static converter; the readers bring these three back through
                // getInt.
                stmt.bindLong(3, TokenStatusConverter.toValue(value.getStatus()));
                // Getter names do not match the column names: issuer goes to status_text, account
                // to status_color, color to workspace_name, version to workspace_icon and revision
                // to workspace_id. The readers use the same pairing, so a record comes back with
                // each value in the field it was written from.
                if (value.getIssuer() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getIssuer());
                }
                if (value.getAccount() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getAccount());
                }
                if (value.getColor() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getColor());
                }
                if (value.getVersion() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getVersion());
                }
                if (value.getRevision() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getRevision());
                }
                Integer _tmp;
                // When the converter returns null, the column is stored as NULL instead of a
                // number, and the readers hand that NULL back to the converter as a null Integer.
                _tmp = workspaceTypeConverter.toValue(value.getWorkspace());
                if (_tmp == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindLong(9, _tmp);
                }
                // Seed, challenge and nonce go to first_name, last_name and token_id in that
                // order.
                if (value.getSeed() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getSeed());
                }
                if (value.getChallenge() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getChallenge());
                }
                if (value.getNonce() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getNonce());
                }
                // expiresAt is a Long stored as an integer in crypto_counter with no converter
                // involved; a null value stays NULL.
                if (value.getExpiresAt() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindLong(13, value.getExpiresAt());
                }
                // Type and verification fill token_policy_credential_type and
                // token_policy_token_verification, and publicKey and registration then fill
                // token_policy_id and token_policy_token_name.
                stmt.bindLong(14, TokenTypeConverter.toValue(value.getType()));
                stmt.bindLong(15, TokenVerificationConverter.toValue(value.getVerification()));
                if (value.getPublicKey() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getPublicKey());
                }
                if (value.getRegistration() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getRegistration());
                }
            }
        };
        // The delete adapter removes rows by id.
        deletionAdapter = new EntityDeletionOrUpdateAdapter<TokenRecord>(database) {
            @Override
            public String createQuery() {
                // Only the key parameter is bound, so two records with the same serial delete the
                // same row, and a serial that matches no row deletes nothing without raising an
                // error.
                return "DELETE FROM `multiple_workspace_token` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TokenRecord value) {
                // A null serial binds NULL, and id = NULL is never true in SQL, so such a record
                // removes no row.
                if (value.getSerial() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getSerial());
                }
            }
        };
        // Parameters 1 to 17 repeat the insert binding and parameter 18 is the WHERE key; both
        // take the serial, so the row is found by the record's own serial and its id is set to the
        // value it already has.
        updateAdapter = new EntityDeletionOrUpdateAdapter<TokenRecord>(database) {
            @Override
            public String createQuery() {
                // UPDATE OR ABORT makes a constraint violation fail this statement and undo its
                // changes instead of replacing other rows.
                return "UPDATE OR ABORT `multiple_workspace_token` SET `id` = ?,`token` = ?,`status` = ?,`status_text` = ?,`status_color` = ?,`workspace_name` = ?,`workspace_icon` = ?,`workspace_id` = ?,`workspace_type` = ?,`first_name` = ?,`last_name` = ?,`token_id` = ?,`crypto_counter` = ?,`token_policy_credential_type` = ?,`token_policy_token_verification` = ?,`token_policy_id` = ?,`token_policy_token_name` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TokenRecord value) {
                // Everything from here to parameter 17 must stay in step with the insert binding
                // above, because both statements list the columns in the same order.
                if (value.getSerial() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getSerial());
                }
                if (value.getLabel() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getLabel());
                }
                stmt.bindLong(3, TokenStatusConverter.toValue(value.getStatus()));
                if (value.getIssuer() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getIssuer());
                }
                if (value.getAccount() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getAccount());
                }
                if (value.getColor() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getColor());
                }
                if (value.getVersion() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getVersion());
                }
                if (value.getRevision() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getRevision());
                }
                Integer _tmp;
                _tmp = workspaceTypeConverter.toValue(value.getWorkspace());
                if (_tmp == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindLong(9, _tmp);
                }
                if (value.getSeed() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getSeed());
                }
                if (value.getChallenge() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getChallenge());
                }
                if (value.getNonce() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getNonce());
                }
                if (value.getExpiresAt() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindLong(13, value.getExpiresAt());
                }
                // As in the insert, these two converters are called statically and always produce
                // a number, so these columns never receive NULL from this adapter.
                stmt.bindLong(14, TokenTypeConverter.toValue(value.getType()));
                stmt.bindLong(15, TokenVerificationConverter.toValue(value.getVerification()));
                if (value.getPublicKey() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getPublicKey());
                }
                if (value.getRegistration() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getRegistration());
                }
                // Binding the serial again as the key limits the update to the existing row with
                // that id; a serial with no matching row changes nothing.
                if (value.getSerial() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getSerial());
                }
            }
        };
        // Hands out one compiled statement at a time; each caller must release it after use so the
        // next call can reuse it.
        deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM multiple_workspace_token";
                return _query;
            }
        };
    }

    /**
     * Inserts or replaces one record in its own transaction; if the adapter throws,
     * setTransactionSuccessful is never reached and endTransaction in the finally block rolls the
     * write back.
     */
    @Override
    public void insert(final TokenRecord user) {
        // Room throws here when this is called on the main thread, unless the database was built
        // to allow main-thread queries.
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            insertionAdapter.insert(user);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Deletes each given record by its serial in one transaction. If any record fails, the
     * earlier ones in the same call are rolled back as well. An empty array commits an empty
     * transaction.
     */
    @Override
    public void deleteItems(final TokenRecord... users) {
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            // Runs the bound delete once for each record, in array order.
            deletionAdapter.handleMultiple(users);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns the row whose id equals the given serial as a new TokenRecord, or null when no row
     * matches. A null serial binds NULL, and because id=NULL is never true in SQL, the result is
     * then always null.
     */
    @Override
    public TokenRecord findByName(final String serial) {
        final String _sql = "SELECT * FROM multiple_workspace_token WHERE id=?";
        // The query object comes from Room's pool with one argument slot and is handed back by
        // release in the finally block, after the cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (serial == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, serial);
        }
        database.assertNotMainThread();
        // Runs outside any transaction; the cursor is closed in finally even if turning the row
        // into a record throws.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // getColumnIndexOrThrow throws if a column is missing, so a renamed column fails on
            // the first read. The index variables are named after record fields but hold other
            // columns: for example, _cursorIndexOfIssuer holds workspace_name, which is read into
            // _tmpColor. Go by the column string.
            final int _cursorIndexOfSerial = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfStatusText = CursorUtil.getColumnIndexOrThrow(_cursor, "status_text");
            final int _cursorIndexOfStatusColor = CursorUtil.getColumnIndexOrThrow(_cursor, "status_color");
            final int _cursorIndexOfIssuer = CursorUtil.getColumnIndexOrThrow(_cursor, "workspace_name");
            final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "workspace_icon");
            final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "workspace_id");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "workspace_type");
            final int _cursorIndexOfRevision = CursorUtil.getColumnIndexOrThrow(_cursor, "first_name");
            final int _cursorIndexOfWorkspace = CursorUtil.getColumnIndexOrThrow(_cursor, "last_name");
            final int _cursorIndexOfSeed = CursorUtil.getColumnIndexOrThrow(_cursor, "token_id");
            final int _cursorIndexOfChallenge = CursorUtil.getColumnIndexOrThrow(_cursor, "crypto_counter");
            final int _cursorIndexOfNonce = CursorUtil.getColumnIndexOrThrow(_cursor, "token_policy_credential_type");
            final int _cursorIndexOfExpiresAt = CursorUtil.getColumnIndexOrThrow(_cursor, "token_policy_token_verification");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "token_policy_id");
            final int _cursorIndexOfVerification = CursorUtil.getColumnIndexOrThrow(_cursor, "token_policy_token_name");
            final TokenRecord _result;
            // Only the first row is mapped and any further rows are ignored; an empty result gives
            // null.
            if (_cursor.moveToFirst()) {
                final String _tmpSerial;
                if (_cursor.isNull(_cursorIndexOfSerial)) {
                    _tmpSerial = null;
                } else {
                    _tmpSerial = _cursor.getString(_cursorIndexOfSerial);
                }
                final String _tmpLabel;
                if (_cursor.isNull(_cursorIndexOfLabel)) {
                    _tmpLabel = null;
                } else {
                    _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
                }
                final TokenStatus _tmpStatus;
                // Status is read with getInt and no null check, which matches the insert, where
                // this column always gets a number.
                _tmpStatus = TokenStatusConverter.fromValue(_cursor.getInt(_cursorIndexOfStatus));
                final String _tmpIssuer;
                if (_cursor.isNull(_cursorIndexOfStatusText)) {
                    _tmpIssuer = null;
                } else {
                    _tmpIssuer = _cursor.getString(_cursorIndexOfStatusText);
                }
                final String _tmpAccount;
                if (_cursor.isNull(_cursorIndexOfStatusColor)) {
                    _tmpAccount = null;
                } else {
                    _tmpAccount = _cursor.getString(_cursorIndexOfStatusColor);
                }
                final String _tmpColor;
                if (_cursor.isNull(_cursorIndexOfIssuer)) {
                    _tmpColor = null;
                } else {
                    _tmpColor = _cursor.getString(_cursorIndexOfIssuer);
                }
                final String _tmpVersion;
                if (_cursor.isNull(_cursorIndexOfAccount)) {
                    _tmpVersion = null;
                } else {
                    _tmpVersion = _cursor.getString(_cursorIndexOfAccount);
                }
                final String _tmpRevision;
                if (_cursor.isNull(_cursorIndexOfColor)) {
                    _tmpRevision = null;
                } else {
                    _tmpRevision = _cursor.getString(_cursorIndexOfColor);
                }
                // workspace_type keeps a NULL as a null Integer before conversion, so the instance
                // converter decides what a missing value becomes.
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfVersion)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfVersion);
                }
                final WorkspaceType _tmpWorkspace;
                _tmpWorkspace = workspaceTypeConverter.fromValue(_tmp);
                final String _tmpSeed;
                if (_cursor.isNull(_cursorIndexOfRevision)) {
                    _tmpSeed = null;
                } else {
                    _tmpSeed = _cursor.getString(_cursorIndexOfRevision);
                }
                final String _tmpChallenge;
                if (_cursor.isNull(_cursorIndexOfWorkspace)) {
                    _tmpChallenge = null;
                } else {
                    _tmpChallenge = _cursor.getString(_cursorIndexOfWorkspace);
                }
                final String _tmpNonce;
                if (_cursor.isNull(_cursorIndexOfSeed)) {
                    _tmpNonce = null;
                } else {
                    _tmpNonce = _cursor.getString(_cursorIndexOfSeed);
                }
                // crypto_counter is read as a Long into expiresAt, the same column the insert
                // writes that value to.
                final Long _tmpExpiresAt;
                if (_cursor.isNull(_cursorIndexOfChallenge)) {
                    _tmpExpiresAt = null;
                } else {
                    _tmpExpiresAt = _cursor.getLong(_cursorIndexOfChallenge);
                }
                final TokenType _tmpType;
                // The credential-type and verification columns go back through their static
                // converters from plain ints, mirroring the insert.
                _tmpType = TokenTypeConverter.fromValue(_cursor.getInt(_cursorIndexOfNonce));
                final TokenVerification _tmpVerification;
                _tmpVerification = TokenVerificationConverter.fromValue(_cursor.getInt(_cursorIndexOfExpiresAt));
                final String _tmpPublicKey;
                if (_cursor.isNull(_cursorIndexOfType)) {
                    _tmpPublicKey = null;
                } else {
                    _tmpPublicKey = _cursor.getString(_cursorIndexOfType);
                }
                final String _tmpRegistration;
                if (_cursor.isNull(_cursorIndexOfVerification)) {
                    _tmpRegistration = null;
                } else {
                    _tmpRegistration = _cursor.getString(_cursorIndexOfVerification);
                }
                // The arguments follow the same field order as the insert bindings, from serial to
                // registration, so each value lands in the field it was written from.
                _result = new TokenRecord(_tmpSerial, _tmpLabel, _tmpStatus, _tmpIssuer, _tmpAccount, _tmpColor, _tmpVersion, _tmpRevision, _tmpWorkspace, _tmpSeed, _tmpChallenge, _tmpNonce, _tmpExpiresAt, _tmpType, _tmpVerification, _tmpPublicKey, _tmpRegistration);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the statement is released, so the query goes back to the
            // pool only after its results are no longer read.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the first row of the table with no filter or ordering, so when several rows exist,
     * the one returned depends on SQLite's scan order; an empty table gives null.
     */
    @Override
    public TokenRecord getSelected() {
        final String _sql = "SELECT * FROM multiple_workspace_token";
        // The query takes no arguments, so it is acquired with zero bind slots.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotMainThread();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfSerial = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfStatusText = CursorUtil.getColumnIndexOrThrow(_cursor, "status_text");
            final int _cursorIndexOfStatusColor = CursorUtil.getColumnIndexOrThrow(_cursor, "status_color");
            final int _cursorIndexOfIssuer = CursorUtil.getColumnIndexOrThrow(_cursor, "workspace_name");
            final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "workspace_icon");
            final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "workspace_id");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "workspace_type");
            final int _cursorIndexOfRevision = CursorUtil.getColumnIndexOrThrow(_cursor, "first_name");
            final int _cursorIndexOfWorkspace = CursorUtil.getColumnIndexOrThrow(_cursor, "last_name");
            final int _cursorIndexOfSeed = CursorUtil.getColumnIndexOrThrow(_cursor, "token_id");
            final int _cursorIndexOfChallenge = CursorUtil.getColumnIndexOrThrow(_cursor, "crypto_counter");
            final int _cursorIndexOfNonce = CursorUtil.getColumnIndexOrThrow(_cursor, "token_policy_credential_type");
            final int _cursorIndexOfExpiresAt = CursorUtil.getColumnIndexOrThrow(_cursor, "token_policy_token_verification");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "token_policy_id");
            final int _cursorIndexOfVerification = CursorUtil.getColumnIndexOrThrow(_cursor, "token_policy_token_name");
            final TokenRecord _result;
            // This uses the same mapping as findByName and getAllItems, so a change to one of the
            // three readers has to be made in all of them.
            if (_cursor.moveToFirst()) {
                final String _tmpSerial;
                if (_cursor.isNull(_cursorIndexOfSerial)) {
                    _tmpSerial = null;
                } else {
                    _tmpSerial = _cursor.getString(_cursorIndexOfSerial);
                }
                final String _tmpLabel;
                if (_cursor.isNull(_cursorIndexOfLabel)) {
                    _tmpLabel = null;
                } else {
                    _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
                }
                final TokenStatus _tmpStatus;
                _tmpStatus = TokenStatusConverter.fromValue(_cursor.getInt(_cursorIndexOfStatus));
                final String _tmpIssuer;
                if (_cursor.isNull(_cursorIndexOfStatusText)) {
                    _tmpIssuer = null;
                } else {
                    _tmpIssuer = _cursor.getString(_cursorIndexOfStatusText);
                }
                final String _tmpAccount;
                if (_cursor.isNull(_cursorIndexOfStatusColor)) {
                    _tmpAccount = null;
                } else {
                    _tmpAccount = _cursor.getString(_cursorIndexOfStatusColor);
                }
                final String _tmpColor;
                if (_cursor.isNull(_cursorIndexOfIssuer)) {
                    _tmpColor = null;
                } else {
                    _tmpColor = _cursor.getString(_cursorIndexOfIssuer);
                }
                final String _tmpVersion;
                if (_cursor.isNull(_cursorIndexOfAccount)) {
                    _tmpVersion = null;
                } else {
                    _tmpVersion = _cursor.getString(_cursorIndexOfAccount);
                }
                final String _tmpRevision;
                if (_cursor.isNull(_cursorIndexOfColor)) {
                    _tmpRevision = null;
                } else {
                    _tmpRevision = _cursor.getString(_cursorIndexOfColor);
                }
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfVersion)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfVersion);
                }
                final WorkspaceType _tmpWorkspace;
                _tmpWorkspace = workspaceTypeConverter.fromValue(_tmp);
                final String _tmpSeed;
                if (_cursor.isNull(_cursorIndexOfRevision)) {
                    _tmpSeed = null;
                } else {
                    _tmpSeed = _cursor.getString(_cursorIndexOfRevision);
                }
                final String _tmpChallenge;
                if (_cursor.isNull(_cursorIndexOfWorkspace)) {
                    _tmpChallenge = null;
                } else {
                    _tmpChallenge = _cursor.getString(_cursorIndexOfWorkspace);
                }
                final String _tmpNonce;
                if (_cursor.isNull(_cursorIndexOfSeed)) {
                    _tmpNonce = null;
                } else {
                    _tmpNonce = _cursor.getString(_cursorIndexOfSeed);
                }
                final Long _tmpExpiresAt;
                if (_cursor.isNull(_cursorIndexOfChallenge)) {
                    _tmpExpiresAt = null;
                } else {
                    _tmpExpiresAt = _cursor.getLong(_cursorIndexOfChallenge);
                }
                final TokenType _tmpType;
                _tmpType = TokenTypeConverter.fromValue(_cursor.getInt(_cursorIndexOfNonce));
                final TokenVerification _tmpVerification;
                _tmpVerification = TokenVerificationConverter.fromValue(_cursor.getInt(_cursorIndexOfExpiresAt));
                final String _tmpPublicKey;
                if (_cursor.isNull(_cursorIndexOfType)) {
                    _tmpPublicKey = null;
                } else {
                    _tmpPublicKey = _cursor.getString(_cursorIndexOfType);
                }
                final String _tmpRegistration;
                if (_cursor.isNull(_cursorIndexOfVerification)) {
                    _tmpRegistration = null;
                } else {
                    _tmpRegistration = _cursor.getString(_cursorIndexOfVerification);
                }
                // The record is built in the same argument order as in findByName.
                _result = new TokenRecord(_tmpSerial, _tmpLabel, _tmpStatus, _tmpIssuer, _tmpAccount, _tmpColor, _tmpVersion, _tmpRevision, _tmpWorkspace, _tmpSeed, _tmpChallenge, _tmpNonce, _tmpExpiresAt, _tmpType, _tmpVerification, _tmpPublicKey, _tmpRegistration);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Removes every row in one transaction. The shared statement is acquired before the
     * transaction starts and released only after it ends, whether or not the delete succeeded.
     */
    @Override
    public void deleteAll() {
        database.assertNotMainThread();
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            // The count of removed rows returned here is discarded; on an empty table the delete
            // simply removes nothing.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStatement.release(_stmt);
        }
    }

    /**
     * Returns a LiveData that runs the query when it becomes active and again each time a write
     * invalidates multiple_workspace_token, and emits the first row or null. It yields a single
     * record from the same unfiltered query as getSelected.
     */
    @Override
    public LiveData<TokenRecord> getAllItems() {
        final String _sql = "SELECT * FROM multiple_workspace_token";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The table-name array is what the invalidation tracker watches, so writes to other tables
        // do not trigger a reload; false means the query is not wrapped in a transaction.
        return database.getInvalidationTracker().createLiveData(new String[]{"multiple_workspace_token"}, false, new Callable<TokenRecord>() {
            @Override
            public TokenRecord call() throws Exception {
                // This callable is run by the LiveData off the main thread, so it makes no thread
                // check of its own.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfSerial = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final int _cursorIndexOfStatusText = CursorUtil.getColumnIndexOrThrow(_cursor, "status_text");
                    final int _cursorIndexOfStatusColor = CursorUtil.getColumnIndexOrThrow(_cursor, "status_color");
                    final int _cursorIndexOfIssuer = CursorUtil.getColumnIndexOrThrow(_cursor, "workspace_name");
                    final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "workspace_icon");
                    final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "workspace_id");
                    final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "workspace_type");
                    final int _cursorIndexOfRevision = CursorUtil.getColumnIndexOrThrow(_cursor, "first_name");
                    final int _cursorIndexOfWorkspace = CursorUtil.getColumnIndexOrThrow(_cursor, "last_name");
                    final int _cursorIndexOfSeed = CursorUtil.getColumnIndexOrThrow(_cursor, "token_id");
                    final int _cursorIndexOfChallenge = CursorUtil.getColumnIndexOrThrow(_cursor, "crypto_counter");
                    final int _cursorIndexOfNonce = CursorUtil.getColumnIndexOrThrow(_cursor, "token_policy_credential_type");
                    final int _cursorIndexOfExpiresAt = CursorUtil.getColumnIndexOrThrow(_cursor, "token_policy_token_verification");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "token_policy_id");
                    final int _cursorIndexOfVerification = CursorUtil.getColumnIndexOrThrow(_cursor, "token_policy_token_name");
                    final TokenRecord _result;
                    // The first row is mapped exactly as in findByName, and null is emitted while
                    // the table is empty.
                    if (_cursor.moveToFirst()) {
                        final String _tmpSerial;
                        if (_cursor.isNull(_cursorIndexOfSerial)) {
                            _tmpSerial = null;
                        } else {
                            _tmpSerial = _cursor.getString(_cursorIndexOfSerial);
                        }
                        final String _tmpLabel;
                        if (_cursor.isNull(_cursorIndexOfLabel)) {
                            _tmpLabel = null;
                        } else {
                            _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
                        }
                        final TokenStatus _tmpStatus;
                        _tmpStatus = TokenStatusConverter.fromValue(_cursor.getInt(_cursorIndexOfStatus));
                        final String _tmpIssuer;
                        if (_cursor.isNull(_cursorIndexOfStatusText)) {
                            _tmpIssuer = null;
                        } else {
                            _tmpIssuer = _cursor.getString(_cursorIndexOfStatusText);
                        }
                        final String _tmpAccount;
                        if (_cursor.isNull(_cursorIndexOfStatusColor)) {
                            _tmpAccount = null;
                        } else {
                            _tmpAccount = _cursor.getString(_cursorIndexOfStatusColor);
                        }
                        final String _tmpColor;
                        if (_cursor.isNull(_cursorIndexOfIssuer)) {
                            _tmpColor = null;
                        } else {
                            _tmpColor = _cursor.getString(_cursorIndexOfIssuer);
                        }
                        final String _tmpVersion;
                        if (_cursor.isNull(_cursorIndexOfAccount)) {
                            _tmpVersion = null;
                        } else {
                            _tmpVersion = _cursor.getString(_cursorIndexOfAccount);
                        }
                        final String _tmpRevision;
                        if (_cursor.isNull(_cursorIndexOfColor)) {
                            _tmpRevision = null;
                        } else {
                            _tmpRevision = _cursor.getString(_cursorIndexOfColor);
                        }
                        final Integer _tmp;
                        if (_cursor.isNull(_cursorIndexOfVersion)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(_cursorIndexOfVersion);
                        }
                        final WorkspaceType _tmpWorkspace;
                        // A NULL workspace_type reaches the converter as a null Integer here as
                        // well.
                        _tmpWorkspace = workspaceTypeConverter.fromValue(_tmp);
                        final String _tmpSeed;
                        if (_cursor.isNull(_cursorIndexOfRevision)) {
                            _tmpSeed = null;
                        } else {
                            _tmpSeed = _cursor.getString(_cursorIndexOfRevision);
                        }
                        final String _tmpChallenge;
                        if (_cursor.isNull(_cursorIndexOfWorkspace)) {
                            _tmpChallenge = null;
                        } else {
                            _tmpChallenge = _cursor.getString(_cursorIndexOfWorkspace);
                        }
                        final String _tmpNonce;
                        if (_cursor.isNull(_cursorIndexOfSeed)) {
                            _tmpNonce = null;
                        } else {
                            _tmpNonce = _cursor.getString(_cursorIndexOfSeed);
                        }
                        final Long _tmpExpiresAt;
                        if (_cursor.isNull(_cursorIndexOfChallenge)) {
                            _tmpExpiresAt = null;
                        } else {
                            _tmpExpiresAt = _cursor.getLong(_cursorIndexOfChallenge);
                        }
                        final TokenType _tmpType;
                        _tmpType = TokenTypeConverter.fromValue(_cursor.getInt(_cursorIndexOfNonce));
                        final TokenVerification _tmpVerification;
                        _tmpVerification = TokenVerificationConverter.fromValue(_cursor.getInt(_cursorIndexOfExpiresAt));
                        final String _tmpPublicKey;
                        if (_cursor.isNull(_cursorIndexOfType)) {
                            _tmpPublicKey = null;
                        } else {
                            _tmpPublicKey = _cursor.getString(_cursorIndexOfType);
                        }
                        final String _tmpRegistration;
                        if (_cursor.isNull(_cursorIndexOfVerification)) {
                            _tmpRegistration = null;
                        } else {
                            _tmpRegistration = _cursor.getString(_cursorIndexOfVerification);
                        }
                        // The argument order matches the other two readers and the insert
                        // bindings.
                        _result = new TokenRecord(_tmpSerial, _tmpLabel, _tmpStatus, _tmpIssuer, _tmpAccount, _tmpColor, _tmpVersion, _tmpRevision, _tmpWorkspace, _tmpSeed, _tmpChallenge, _tmpNonce, _tmpExpiresAt, _tmpType, _tmpVerification, _tmpPublicKey, _tmpRegistration);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed on each run, because the same statement is reused
                    // for every re-query while the LiveData is observed.
                    _cursor.close();
                }
            }

            // Gives the pooled query back once the callable itself is garbage-collected, since the
            // LiveData can re-run the callable for as long as it is held.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Returns an empty list because the converters here are created or called directly rather than
     * supplied by the database.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
