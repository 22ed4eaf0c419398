package biometric

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import base.BaseViewModel
import com.melrario.authenticator.model.UserIssue
import com.melrario.authenticator.model.UserPresenceIntent
import com.melrario.authenticator.model.UserVerificationIntent

/**
 * The request the authentication screen was opened for: a presence request
 * (SERVICE_ACTION_USER_PRESENCE) or a verification request (SERVICE_ACTION_USER_VERIFICATION),
 * read from the intent; and the warning shown when a request ends on an issue.
 */
class BiometricAuthenticationViewModel : BaseViewModel() {

    private val presence = MutableLiveData<UserPresenceIntent?>()
    private val verification = MutableLiveData<UserVerificationIntent?>()
    private val warning = MutableLiveData<String>()

    val userPresence: LiveData<UserPresenceIntent?> = presence
    val userVerification: LiveData<UserVerificationIntent?> = verification
    val warningMessage: LiveData<String> = warning

    fun handleIntent(intent: Intent) {
        when (intent.action) {
            "SERVICE_ACTION_USER_PRESENCE" -> presence.value = UserPresenceIntent.Builder().setIntent(intent).build()
            "SERVICE_ACTION_USER_VERIFICATION" -> verification.value = UserVerificationIntent.Builder().setIntent(intent).build()
        }
    }

    fun showIssue(issue: UserIssue) {
        warning.value = issue.message
    }
}
