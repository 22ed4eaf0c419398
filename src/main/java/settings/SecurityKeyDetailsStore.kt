/*
 * Reads one key's joined rows with a single SQL query on the database's raw handle, and writes
 * single columns back with statements that reach the config and licence rows through the key's own
 * row. The shared counter is the only change signal: details() runs find() again for each new
 * counter value, so a write made through any instance of this store reaches every open details
 * flow, while a write made outside it does not.
 */
package settings

import android.database.Cursor
import com.melrario.authenticator.data.source.local.AppDatabase
import com.melrario.authenticator.domain.SecurityKeyStatus
import com.melrario.authenticator.domain.SecurityKeyType
import com.melrario.authenticator.domain.StorageLocation
import com.melrario.authenticator.domain.WorkspaceType
import com.melrario.authenticator.model.PasskeyOwner
import com.melrario.authenticator.model.SecurityKey
import com.melrario.authenticator.model.SecurityKeyConfig
import com.melrario.authenticator.model.SecurityKeyDetails
import com.melrario.authenticator.model.SecurityKeyLicense
import com.melrario.authenticator.model.SecurityKeyWorkspace
import com.melrario.authenticator.presentation.activation.SecurityKeySkin
import com.melrario.authenticator.presentation.activation.SecurityKeyVerificationType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map

/**
 * A security key's details as AppDatabase keeps them (the key row with its config, workspace,
 * licence and passkey owner), and the changes the settings, plan and skin screens make to them.
 * Every change bumps [changes], so a details flow reads the rows again.
 */
class SecurityKeyDetailsStore(private val database: AppDatabase) {

    companion object {
        /**
         * It lives in the companion object, so all instances share it. A StateFlow drops a value
         * equal to its current one, so writers increment it rather than set it.
         */
        private val changes = MutableStateFlow(0)

        /**
         * The inner joins mean that a key missing its config, workspace or licence row gives no
         * row at all. The passkey owner is a LEFT JOIN, so its columns are NULL when it is absent.
         * The c_, w_, l_ and o_ aliases keep clashing names apart for read().
         */
        private const val DETAILS = "SELECT k.id, k.token, k.email, k.first_name, k.last_name, k.status, k.workspace_id, " +
            "k.config_id, k.license_id, k.is_default, k.should_upgrade_license, k.registration_date, k.last_modified_at, " +
            "k.used_at, k.server_side_public_key, c.name AS c_name, c.skin, c.verification_type, c.storage_location, " +
            "c.is_proximity_needed, c.offline_access_expire_time, c.offline_access_max_attempt, " +
            "c.offline_access_usage_counter, w.workspace_id AS w_workspace_id, w.name AS w_name, w.type AS w_type, " +
            "w.icon AS w_icon, l.name AS l_name, l.expiry_date, l.type AS l_type, o.email AS o_email, o.crypto_counter " +
            "FROM security_key k JOIN security_key_config c ON c.id = k.config_id " +
            "JOIN security_key_workspace w ON w.id = k.workspace_id JOIN security_key_license l ON l.id = k.license_id " +
            "LEFT JOIN passkey_owner o ON o.id = k.id WHERE k.id = ?"
    }

    private val db get() = database.openHelper.writableDatabase

    /**
     * Collecting it runs the query once at once, because the StateFlow has a current value, and
     * then once per change, on the collector's dispatcher.
     */
    fun details(id: String): Flow<SecurityKeyDetails?> = changes.map { find(id) }

    /** Bumps with every change this store makes, so a list of the keys can read them again. */
    fun changes(): Flow<Int> = changes

    /** Makes every details flow read the rows again. */
    fun refresh() {
        // Only the change of value matters: an Int overflow wraps around but still differs from
        // the previous value.
        changes.value++
    }

    /**
     * Null when no key has this id or when one of its inner-joined rows is missing; use() closes
     * the cursor either way.
     */
    fun find(id: String): SecurityKeyDetails? =
        db.query(DETAILS, arrayOf<Any?>(id)).use { c -> if (c.moveToFirst()) read(c) else null }

    /**
     * Counts key rows alone, so a key that find() cannot join still counts here.
     */
    fun count(): Int = db.query("SELECT COUNT(*) FROM security_key").use { c -> if (c.moveToFirst()) c.getInt(0) else 0 }

    fun saveName(id: String, name: String) = updateConfig(id, "name = ?", name)

    fun saveSkin(id: String, skin: SecurityKeySkin) = updateConfig(id, "skin = ?", skin.color)

    /**
     * Stored as 1 or 0, which read() turns back with != 0.
     */
    fun saveProximity(id: String, needed: Boolean) = updateConfig(id, "is_proximity_needed = ?", if (needed) 1 else 0)

    fun saveStorageLocation(id: String, location: StorageLocation) = updateConfig(id, "storage_location = ?", location.value)

    fun saveLicense(id: String, type: SecurityKeyType, name: String, expiryDate: String?) {
        // An unknown key id makes the subquery match nothing, so no row changes, yet changes is
        // still bumped.
        db.execSQL(
            "UPDATE security_key_license SET type = ?, name = ?, expiry_date = ? " +
                "WHERE id = (SELECT license_id FROM security_key WHERE id = ?)",
            arrayOf<Any?>(type.value, name, expiryDate, id)
        )
        changes.value++
    }

    /** Deletes the key with its config and licence rows; its workspace row stays for other keys. */
    fun delete(id: String) {
        // The transaction makes the three deletes all or nothing. The config and licence deletes
        // come first because their ids are looked up through the key row, which must still exist.
        db.beginTransaction()
        try {
            db.execSQL("DELETE FROM security_key_config WHERE id = (SELECT config_id FROM security_key WHERE id = ?)", arrayOf<Any?>(id))
            db.execSQL("DELETE FROM security_key_license WHERE id = (SELECT license_id FROM security_key WHERE id = ?)", arrayOf<Any?>(id))
            db.execSQL("DELETE FROM security_key WHERE id = ?", arrayOf<Any?>(id))
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        // If a delete throws, the exception leaves after endTransaction and this bump is skipped.
        changes.value++
    }

    /**
     * assignment is pasted into the SQL text and must hold exactly one ? placeholder, which value
     * fills; id fills the subquery's.
     */
    private fun updateConfig(id: String, assignment: String, value: Any) {
        db.execSQL(
            "UPDATE security_key_config SET $assignment WHERE id = (SELECT config_id FROM security_key WHERE id = ?)",
            arrayOf<Any?>(value, id)
        )
        changes.value++
    }

    private fun read(c: Cursor): SecurityKeyDetails {
        // s gives null for SQL NULL. Each helper throws when the name is not a column of the
        // query.
        fun s(name: String) = c.getColumnIndexOrThrow(name).let { if (c.isNull(it)) null else c.getString(it) }
        fun i(name: String) = c.getInt(c.getColumnIndexOrThrow(name))
        fun l(name: String) = c.getLong(c.getColumnIndexOrThrow(name))
        val id = s("id")!!
        val email = s("email")!!
        // Stored codes are matched against their enum's values, and an unknown code falls back: a
        // status with no match becomes UNKNOWN.
        val key = SecurityKey(
            id = id, token = s("token")!!, email = email, firstName = s("first_name"), lastName = s("last_name"),
            status = SecurityKeyStatus.values().firstOrNull { it.value == i("status") } ?: SecurityKeyStatus.UNKNOWN, workspaceId = s("workspace_id")!!,
            configId = i("config_id"), licenseId = i("license_id"), isDefault = i("is_default") != 0,
            shouldUpgradeLicense = i("should_upgrade_license") != 0, registrationDate = s("registration_date"),
            lastModifiedAt = l("last_modified_at"), usedAt = l("used_at"), serverSidePublicKey = s("server_side_public_key")
        )
        // Other fallbacks: an unmatched skin becomes SKIN_GREY, a verification type BIOMETRIC, a
        // storage location NOT_SPECIFIED, and a licence type STANDARD.
        val config = SecurityKeyConfig(
            id = i("config_id"), name = s("c_name")!!,
            skin = SecurityKeySkin.values().firstOrNull { it.color == i("skin") } ?: SecurityKeySkin.SKIN_GREY,
            verificationType = SecurityKeyVerificationType.values().firstOrNull { it.type == i("verification_type") }
                ?: SecurityKeyVerificationType.BIOMETRIC,
            storageLocation = StorageLocation.values().firstOrNull { it.value == i("storage_location") } ?: StorageLocation.NOT_SPECIFIED,
            isProximityNeeded = i("is_proximity_needed") != 0,
            offlineAccessExpireTime = l("offline_access_expire_time"),
            offlineAccessMaxAttempt = i("offline_access_max_attempt"),
            offlineAccessUsageCounter = i("offline_access_usage_counter")
        )
        val workspace = SecurityKeyWorkspace(
            id = key.workspaceId, workspaceId = s("w_workspace_id"), name = s("w_name"),
            type = WorkspaceType.ofValue(i("w_type")) ?: WorkspaceType.BUSINESS, icon = s("w_icon")
        )
        val license = SecurityKeyLicense(
            id = i("license_id"), name = s("l_name")!!, expiryDate = s("expiry_date"),
            type = SecurityKeyType.values().firstOrNull { it.value == i("l_type") } ?: SecurityKeyType.STANDARD
        )
        // Without a passkey_owner row (o_email NULL), the owner takes the key's email and a
        // counter of 0.
        val owner = PasskeyOwner(id, s("o_email") ?: email, if (s("o_email") == null) 0 else l("crypto_counter"))
        return SecurityKeyDetails(key, config, workspace, license, owner)
    }
}
