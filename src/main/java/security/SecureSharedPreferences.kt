package security

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

/**
 * Keeps the database passphrase in the given preferences; create() gives the encrypted ones.
 */
class SecureSharedPreferences(private val preferences: SharedPreferences) {

    fun getDatabaseKey(): String? = preferences.getString(KEY_DATABASE, null)

    fun setDatabaseKey(key: String) {
        // commit, so the key is on disk before a file is encrypted with it
        preferences.edit().putString(KEY_DATABASE, key).commit()
    }

    companion object {
        private const val KEY_DATABASE = "database_key"

        /** EncryptedSharedPreferences under a key-store master key; needs the AndroidKeyStore. */
        fun create(context: Context): SecureSharedPreferences {
            val masterKey = MasterKey.Builder(context.applicationContext, "secure_preferences_master_key")
                .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                .build()
            return SecureSharedPreferences(
                EncryptedSharedPreferences.create(
                    context.applicationContext,
                    "SECURE_SHARED_PREFERENCES",
                    masterKey,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                )
            )
        }
    }
}
