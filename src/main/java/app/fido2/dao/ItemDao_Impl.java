/*
 * Reads credentials together with their relying party and user in one query, turning each joined
 * row into a CredentialItem. The credential columns keep their plain names so
 * TokenDao_Impl.readCredential can read them, while the joined columns carry rp_ and u_ aliases.
 * Both methods return LiveData that reruns the query whenever any of the three tables changes.
 */
package app.fido2.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import converter.DateConverter;
import converter.TokenStatusConverter;

import entity.CredentialItem;
import entity.CredentialRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ItemDao: each fido2_credential row joined with its fido2_rp and fido2_user rows
 * (LEFT JOIN, so a credential whose relying party or user is missing still shows).
 */
public final class ItemDao_Impl implements ItemDao {
    /**
     * The relying-party id is aliased rp_id_ rather than rp_id because c.* already has an rp_id
     * column that readCredential looks up by name; the user columns take u_ for the same reason
     * with user_id and user_name. A user row joins only when both its id and its name match.
     */
    private static final String SELECT = "SELECT c.*, rp.id AS rp_id_, rp.name AS rp_name, rp.icon AS rp_icon, rp.default_credential_id AS rp_default_credential_id, "
            + "u.user_id AS u_user_id, u.name AS u_name, u.display_name AS u_display_name, u.icon AS u_icon, u.user_status AS u_user_status, u.last_authorized_time AS u_last_authorized_time "
            + "FROM fido2_credential c LEFT JOIN fido2_rp rp ON rp.id = c.rp_id LEFT JOIN fido2_user u ON u.user_id = c.user_id AND u.name = c.user_name";

    private static final String[] TABLES = {"fido2_credential", "fido2_rp", "fido2_user"};

    private final RoomDatabase __db;

    public ItemDao_Impl(RoomDatabase __db) {
        this.__db = __db;
    }

    private List<CredentialItem> queryList(RoomSQLiteQuery _statement) {
        final Cursor c = DBUtil.query(__db, _statement, false, null);
        try {
            final List<CredentialItem> _result = new ArrayList<>(c.getCount());
            final int rpIndex = CursorUtil.getColumnIndexOrThrow(c, "rp_id_");
            final int userIndex = CursorUtil.getColumnIndexOrThrow(c, "u_user_id");
            while (c.moveToNext()) {
                // With no matching user, the LEFT JOIN leaves u_user_id NULL, which is the test
                // for keeping the user null; the relying-party side below uses rp_id_ the same
                // way.
                CredentialRecord user = null;
                if (!c.isNull(userIndex)) {
                    user = new CredentialRecord(c.getString(userIndex),
                            c.getString(CursorUtil.getColumnIndexOrThrow(c, "u_name")),
                            c.getString(CursorUtil.getColumnIndexOrThrow(c, "u_display_name")),
                            c.getString(CursorUtil.getColumnIndexOrThrow(c, "u_icon")),
                            TokenStatusConverter.fromValue(c.getInt(CursorUtil.getColumnIndexOrThrow(c, "u_user_status"))),
                            DateConverter.fromMillis(c.getLong(CursorUtil.getColumnIndexOrThrow(c, "u_last_authorized_time"))));
                }
                _result.add(new CredentialItem(TokenDao_Impl.readCredential(c, ""), user,
                        c.isNull(rpIndex) ? null : new entity.CredentialEntity(c.getString(rpIndex),
                                c.getString(CursorUtil.getColumnIndexOrThrow(c, "rp_name")),
                                c.getString(CursorUtil.getColumnIndexOrThrow(c, "rp_icon")),
                                c.getString(CursorUtil.getColumnIndexOrThrow(c, "rp_default_credential_id")))));
            }
            return _result;
        } finally {
            c.close();
        }
    }

    @Override
    public LiveData<List<CredentialItem>> observeAll() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(SELECT, 0);
        return __db.getInvalidationTracker().createLiveData(TABLES, false, () -> queryList(_statement));
    }

    @Override
    public LiveData<List<CredentialItem>> findByIds(List<String> credentialIds) {
        final StringBuilder _sql = StringUtil.newStringBuilder();
        // With three ids this yields WHERE c.credential_id IN (?,?,?), and the loop binds them at
        // 1 to 3 in list order.
        _sql.append(SELECT).append(" WHERE c.credential_id IN (");
        StringUtil.appendPlaceholders(_sql, credentialIds.size());
        _sql.append(")");
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql.toString(), credentialIds.size());
        int _argIndex = 1;
        for (String _item : credentialIds) {
            TokenDao_Impl.bindString(_statement, _argIndex++, _item);
        }
        // The statement is not released because the LiveData reruns it on each change.
        return __db.getInvalidationTracker().createLiveData(TABLES, false, () -> queryList(_statement));
    }
}
