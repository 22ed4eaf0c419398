package viewmodel

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import broadcast.BroadcastScope
import broadcast.BroadcastSender
import com.melrario.authenticator.data.database.MyDatabase
import com.melrario.authenticator.domain.TokenType
import entity.CredentialItem
import javax.inject.Inject

/**
 * The passkeys a request may be answered with, and the answer: the chosen passkey's credential
 * id on the request's source action, or no credential when the choice is cancelled.
 */
class PasskeySelectionViewModel @Inject constructor(
    private val application: Application
) : ViewModel() {

    private val eligible = MutableLiveData<List<String>>()

    private val items: LiveData<List<CredentialItem>> = eligible.switchMap { ids ->
        MyDatabase.getInstance(application).sessionDao().findByIds(ids)
    }

    fun setEligibleCredentials(credentialIds: List<String>?) {
        eligible.value = credentialIds ?: emptyList()
    }

    fun credentials(): LiveData<List<CredentialItem>> = items

    /**
     * A relying party answered by a remote passkey waits for the server's policy check
     * (POLICY_CHECKED) before the screen closes.
     */
    fun requiresPolicyCheck(rpId: String): Boolean =
        items.value.orEmpty().any { it.credential.rpId == rpId && it.credential.type == TokenType.REMOTE }

    fun completeSelection(context: Context, sourceAction: String?, credential: CredentialItem?) {
        if (sourceAction == null) return
        val intent = Intent(sourceAction)
        intent.setPackage(context.packageName)
        if (credential != null) {
            intent.putExtra("EXTRA_SELECTED_CREDENTIAL", credential.credential.credentialId)
        }
        BroadcastSender.send(context, intent, BroadcastScope.GLOBAL)
    }
}
