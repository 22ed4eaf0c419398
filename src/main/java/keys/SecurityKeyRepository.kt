/*
 * Builds the dashboard's view of each stored security key by merging its database row with what
 * the server returns for its token, and pages through the server's passkeys for a key. details
 * prefers the server's workspace and licence, then the stored rows read by raw SQL, then fixed
 * defaults; settings come only from the database. fetch turns any server error into null, so
 * stored data is used instead. Every call blocks on Rx streams.
 */
package keys

import androidx.sqlite.db.SimpleSQLiteQuery
import api.ActivationApi
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.melrario.authenticator.data.source.local.AppDatabase
import com.melrario.authenticator.data.source.local.entity.SecurityKeyEntity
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
import javax.inject.Inject

/**
 * The security keys activated on this phone (AppDatabase) with their status, workspace and
 * licence as the server reports them, and the passkeys the server keeps for each key. Blocking:
 * callers run it off the main thread.
 */
class SecurityKeyRepository @Inject constructor(
    private val db: AppDatabase,
    private val api: ActivationApi
) {
    /** A key whose token the server refuses (or an unreachable server) keeps its stored state. */
    fun loadSecurityKeys(): List<SecurityKeyDetails> =
        db.enrollmentDao().getAll().map { details(it, fetch(it.token)) }

    /**
     * Null when no key with this id is stored.
     */
    fun loadSecurityKey(id: String): SecurityKeyDetails? =
        db.enrollmentDao().getById(id)?.let { details(it, fetch(it.token)) }

    /** Every page of the key's credentials on the server. */
    fun loadPasskeys(securityKeyId: String): List<PasskeyItem> {
        // An unknown key id yields an empty list without a server call.
        val token = db.enrollmentDao().getById(securityKeyId)?.token ?: return emptyList()
        val items = ArrayList<PasskeyItem>()
        // Pages start at 1 and go on while the answer has a next URL; three pages mean three
        // calls, and all items come back in order. An exception on any page ends the load with
        // that exception.
        var page = 1
        while (true) {
            val answer = api.getAllCredentials(token, page).blockingFirst()
            answer.credentials.orEmpty().forEach {
                // A credential without relying-party info gets an empty rpId.
                items.add(PasskeyItem(PasskeySummary(it.id, it.rpInfo?.id ?: "", it.userInfo?.name)))
            }
            if (answer.nextUrl == null) return items
            page++
        }
    }

    /**
     * Any error, whether a refused token or no network, becomes null.
     */
    private fun fetch(token: String): JsonObject? =
        try {
            api.getSecurityKey(token).blockingFirst()
        } catch (e: Exception) {
            null
        }

    private fun details(entity: SecurityKeyEntity, remote: JsonObject?): SecurityKeyDetails {
        // Each part comes from the server first, then the stored row, then defaults; the row ids
        // are taken from the entity in every branch.
        val workspace = remote?.getAsJsonObject("workspace")?.let {
            SecurityKeyWorkspace(entity.workspaceId, it.text("id"), it.text("name"), WorkspaceType.ofValue(it.get("type")?.asInt) ?: WorkspaceType.BUSINESS, it.text("icon"))
        } ?: row("SELECT workspace_id, name, type, icon FROM security_key_workspace WHERE id = ?", entity.workspaceId) {
            SecurityKeyWorkspace(entity.workspaceId, it[0], it[1], WorkspaceType.ofValue(it[2]?.toInt()) ?: WorkspaceType.BUSINESS, it[3])
        } ?: SecurityKeyWorkspace(entity.workspaceId, null, null, WorkspaceType.BUSINESS, null)
        val license = remote?.getAsJsonObject("license")?.let {
            SecurityKeyLicense(entity.licenseId, it.text("name") ?: "", it.text("expiryDate"), securityKeyType(it.get("type")?.asInt))
        } ?: row("SELECT name, expiry_date, type FROM security_key_license WHERE id = ?", entity.licenseId) {
            SecurityKeyLicense(entity.licenseId, it[0] ?: "", it[1], securityKeyType(it[2]?.toInt()))
        } ?: SecurityKeyLicense(entity.licenseId, "", null, SecurityKeyType.BASIC)
        // Settings are read from the database only. A null in the skin, storage, expire time,
        // attempt or counter column throws on !!; with no row, the defaults use the key's email as
        // the name.
        val config = row(
            "SELECT name, skin, verification_type, storage_location, is_proximity_needed, offline_access_expire_time, offline_access_max_attempt, offline_access_usage_counter FROM security_key_config WHERE id = ?",
            entity.configId
        ) {
            SecurityKeyConfig(
                entity.configId, it[0] ?: "", skin(it[1]!!.toInt()),
                verificationType(it[2]?.toInt()), storageLocation(it[3]!!.toInt()),
                it[4] == "1", it[5]!!.toLong(), it[6]!!.toInt(), it[7]!!.toInt()
            )
        } ?: SecurityKeyConfig(
            entity.configId, entity.email, SecurityKeySkin.SKIN_BLUE, verificationType(null),
            StorageLocation.ON_SMARTPHONE, false, 0L, 0, 0
        )
        val securityKey = SecurityKey(
            entity.id, entity.token, entity.email, entity.firstName, entity.lastName,
            remote?.get("status")?.asInt?.let { securityKeyStatus(it) } ?: entity.status,
            entity.workspaceId, entity.configId, entity.licenseId, entity.isDefault, entity.shouldUpgradeLicense,
            entity.registrationDate, entity.lastModifiedAt, entity.usedAt, entity.serverSidePublicKey
        )
        // The crypto counter comes only from the server and is 0 when it cannot be reached.
        val owner = PasskeyOwner(entity.id, entity.email, remote?.get("cryptoCounter")?.asLong ?: 0L)
        return SecurityKeyDetails(securityKey, config, workspace, license, owner)
    }

    /**
     * Runs a one-argument query and maps the first row's columns as strings, with null kept as
     * null; no row gives null so the caller's fallback applies. use closes the cursor.
     */
    private fun <T> row(sql: String, id: Any, map: (List<String?>) -> T): T? =
        db.query(SimpleSQLiteQuery(sql, arrayOf(id))).use { cursor ->
            if (!cursor.moveToFirst()) null
            else map((0 until cursor.columnCount).map { if (cursor.isNull(it)) null else cursor.getString(it) })
        }

    // The enums' own lookups sit on Java companions that Kotlin cannot call; these mirror them.
    private fun securityKeyType(value: Int?) = SecurityKeyType.values().firstOrNull { it.value == value } ?: SecurityKeyType.STANDARD
    private fun securityKeyStatus(value: Int?) = SecurityKeyStatus.values().firstOrNull { it.value == value } ?: SecurityKeyStatus.UNKNOWN
    /**
     * A null or unknown value maps to the default; for example, a stored skin colour that matches
     * no skin becomes SKIN_BLUE.
     */
    private fun skin(color: Int) = SecurityKeySkin.values().firstOrNull { it.color == color } ?: SecurityKeySkin.SKIN_BLUE
    private fun verificationType(type: Int?) = SecurityKeyVerificationType.values().firstOrNull { it.type == type } ?: SecurityKeyVerificationType.BIOMETRIC
    private fun storageLocation(value: Int) = StorageLocation.values().firstOrNull { it.value == value } ?: StorageLocation.ON_SMARTPHONE

    /**
     * A missing member and a JSON null both give null, since Gson's asString throws on JsonNull.
     */
    private fun JsonObject.text(name: String): String? =
        get(name)?.takeUnless(JsonElement::isJsonNull)?.asString
}
