package selection

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import api.ActivationApi
import broadcast.BroadcastScope
import broadcast.BroadcastSender
import com.melrario.authenticator.data.source.local.AppDatabase
import com.melrario.authenticator.framework.network.CallException
import com.melrario.authenticator.model.PasskeyOwner
import com.melrario.authenticator.model.SecurityKey
import com.melrario.authenticator.model.SecurityKeyConfig
import com.melrario.authenticator.model.SecurityKeyDetails
import com.melrario.authenticator.model.SecurityKeyLicense
import com.melrario.authenticator.model.SecurityKeyWorkspace
import com.melrario.authenticator.model.api.SSOVerificationResponse
import com.melrario.authenticator.data.source.local.entity.SecurityKeyDetailsEntity
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import retrofit2.HttpException
import state.ResourceState

/**
 * Backs SecurityKeySelectionActivity: the security keys to choose from, the single sign-on
 * verification of the chosen key with the server, and the answer to the request that asked for a
 * key (a broadcast on its source action).
 */
class SecurityKeySelectionViewModel @Inject constructor(
    private val application: Application,
    private val appDatabase: AppDatabase,
    private val service: ActivationApi
) : ViewModel() {

    private var loaded: List<SecurityKeyDetails> = emptyList()

    private val ssoState = MutableLiveData<ResourceState<SSOVerificationResponse>>()

    val state: LiveData<ResourceState<SSOVerificationResponse>> = ssoState

    val securityKeys: Flow<List<SecurityKeyDetails>> = flow {
        val keys = appDatabase.enrollmentDao().getAllDetails().map { it.toModel() }
        loaded = keys
        emit(keys)
    }.flowOn(Dispatchers.IO)

    /** Asks the server for the single sign-on authorization of the key with this token. */
    fun select(token: String) {
        ssoState.value = ResourceState.Loading
        service.verifySso(token)
            .subscribeOn(Schedulers.io())
            .subscribe(
                { ssoState.postValue(ResourceState.Success(it)) },
                { ssoState.postValue(ResourceState.Error(toCallException(it))) }
            )
    }

    /** Answers the request on its source action with the chosen key's id (null: none chosen). */
    fun complete(context: Context, sourceAction: String?, id: String?) {
        if (sourceAction == null) return
        val intent = Intent(sourceAction)
            .setPackage(context.packageName)
            .putExtra("EXTRA_SELECTED_SECURITY_KEY", id)
        BroadcastSender.send(context, intent, BroadcastScope.GLOBAL)
    }

    /** A key whose request needs the workspace policy check keeps the screen waiting for it. */
    fun requiresLoading(id: String): Boolean = loaded.firstOrNull { it.securityKey.id == id }?.shouldCheckPolicy ?: false

    /** The package of the browser the sign-in link names; the default browser for any other name. */
    fun browserPackage(browser: String): String = BROWSERS[browser.lowercase()]
        ?: application.packageManager.resolveActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://")), 0)?.activityInfo?.packageName
        ?: BROWSERS.getValue("chrome")

    private fun toCallException(error: Throwable): Throwable =
        if (error is HttpException) CallException(error.code(), error.message(), error.response()?.errorBody()?.string()) else error

    private fun SecurityKeyDetailsEntity.toModel() = SecurityKeyDetails(
        securityKey.run {
            SecurityKey(id, token, email, firstName, lastName, status, workspaceId, configId, licenseId, isDefault, shouldUpgradeLicense, registrationDate, lastModifiedAt, usedAt, serverSidePublicKey)
        },
        securityKeyConfig.run {
            SecurityKeyConfig(id, name, skin, verificationType, storageLocation, isProximityNeeded, offlineAccessExpireTime, offlineAccessMaxAttempt, offlineAccessUsageCounter)
        },
        securityKeyWorkspace.run { SecurityKeyWorkspace(id, workspaceId, name, type, icon) },
        securityKeyLicense.run { SecurityKeyLicense(id, name, expiryDate, type) },
        passkeyOwner.run { PasskeyOwner(id, email, cryptoCounter) }
    )

    private companion object {
        val BROWSERS = mapOf(
            "chrome" to "com.android.chrome",
            "firefox" to "org.mozilla.firefox",
            "edge" to "com.microsoft.emmx",
            "samsung" to "com.sec.android.app.sbrowser",
            "opera" to "com.opera.browser",
            "brave" to "com.brave.browser"
        )
    }
}
