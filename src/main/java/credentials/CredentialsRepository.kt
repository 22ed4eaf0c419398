/*
 * Turns Credential Manager begin requests into the entries the system shows. For a create request,
 * it loads every enrolled security key and offers one create entry per key, labelled with the
 * key's email. For a get request, it reads the relying party id from each public-key option's JSON
 * and offers one entry for each stored credential with that id. Every entry holds a pending intent
 * to the create or get activity, whose EXTRA_DATA bundle names the key or the credential id.
 */
package credentials

import android.app.Application
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import androidx.credentials.provider.BeginCreateCredentialRequest
import androidx.credentials.provider.BeginCreateCredentialResponse
import androidx.credentials.provider.BeginCreatePublicKeyCredentialRequest
import androidx.credentials.provider.BeginGetCredentialRequest
import androidx.credentials.provider.BeginGetCredentialResponse
import androidx.credentials.provider.BeginGetPublicKeyCredentialOption
import androidx.credentials.provider.CreateEntry
import androidx.credentials.provider.PublicKeyCredentialEntry
import app.repository.TokenRepository
import com.google.gson.Gson
import com.melrario.authenticator.data.source.local.AppDatabase
import com.melrario.authenticator.fido.credentialProvider.fido.PublicKeyCredentialRequestOptions
import com.melrario.authenticator.presentation.credentialProvider.CreatePasskeyActivity
import com.melrario.authenticator.presentation.credentialProvider.GetPasskeyActivity
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject

/**
 * Answers Credential Manager's begin requests: a passkey can be made on each security key, and
 * the passkeys stored for the relying party are offered for sign-in. Each entry opens
 * CreatePasskeyActivity or GetPasskeyActivity with EXTRA_DATA naming the key or the passkey.
 */
class CredentialsRepository @Inject constructor(
    private val application: Application,
    private val appDatabase: AppDatabase
) {
    /**
     * This is where the stored passkeys are looked up by relying party id.
     */
    private val tokenRepository = TokenRepository.getInstance(application)

    fun handleCreateRequest(request: BeginCreateCredentialRequest): BeginCreateCredentialResponse? {
        // Only passkey creation is answered; any other kind of create request gets null.
        if (request !is BeginCreatePublicKeyCredentialRequest) {
            return null
        }
        // The provider's callbacks run on the main thread, where Room refuses queries.
        val securityKeys = Single.fromCallable { appDatabase.enrollmentDao().getAll() }
            .subscribeOn(Schedulers.io()).blockingGet()
        // With no enrolled security key there is nowhere to make a passkey, so no response is
        // built.
        if (securityKeys.isEmpty()) {
            return null
        }
        val builder = BeginCreateCredentialResponse.Builder()
        // The list index is the request code, so each key gets its own pending intent; three keys
        // get codes 0, 1 and 2. With a shared code and the same activity, FLAG_UPDATE_CURRENT
        // would replace the earlier entry's extras.
        securityKeys.forEachIndexed { index, key ->
            builder.addCreateEntry(CreateEntry(key.email, pendingIntent(CreatePasskeyActivity::class.java, index, "SECURITY_KEY_ID", key.id)))
        }
        return builder.build()
    }

    fun handleGetRequest(request: BeginGetCredentialRequest, builder: BeginGetCredentialResponse.Builder): Boolean {
        var found = false
        // Non-public-key options are ignored. An option whose JSON gives no rpId is skipped, and
        // the loop goes on to the next one.
        request.beginGetCredentialOptions.filterIsInstance<BeginGetPublicKeyCredentialOption>().forEach { option ->
            val rpId = Gson().fromJson(option.requestJson, PublicKeyCredentialRequestOptions::class.java)?.rpId
                ?: return@forEach
            tokenRepository.findAllFor(rpId).forEach { credential ->
                val intent = pendingIntent(GetPasskeyActivity::class.java, credential.credentialId.hashCode(), "CREDENTIAL_ID", credential.credentialId)
                // Each entry is tied to the option it answers, so the system knows which request
                // it fulfils.
                builder.addCredentialEntry(PublicKeyCredentialEntry.Builder(application, credential.userName, intent, option).build())
                found = true
            }
        }
        // True only when at least one entry was added, so the caller can tell whether anything was
        // offered.
        return found
    }

    private fun pendingIntent(activity: Class<*>, requestCode: Int, key: String, value: String): PendingIntent {
        val extras = Bundle()
        extras.putString(key, value)
        // The key and value sit in a nested bundle under EXTRA_DATA rather than as top-level
        // extras, so the activities must read that bundle.
        val intent = Intent(application, activity).putExtra("EXTRA_DATA", extras)
        // FLAG_MUTABLE lets the system add the selected request to the intent when the user picks
        // the entry.
        return PendingIntent.getActivity(application, requestCode, intent, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
    }
}
