package com.melrario.authenticator.presentation.activation

import android.app.Application
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import api.ActivationApi
import app.pairing.AppSettings
import com.melrario.authenticator.R
import com.melrario.authenticator.data.source.local.AppDatabase
import com.melrario.authenticator.data.source.local.entity.SecurityKeyConfigEntity
import com.melrario.authenticator.data.source.local.entity.SecurityKeyEntity
import com.melrario.authenticator.data.source.local.entity.SecurityKeyLicenseEntity
import com.melrario.authenticator.data.source.local.entity.SecurityKeyWorkspaceEntity
import com.melrario.authenticator.domain.SecurityKeyStatus
import com.melrario.authenticator.domain.SecurityKeyType
import com.melrario.authenticator.domain.StorageLocation
import com.melrario.authenticator.domain.WorkspaceType
import com.melrario.authenticator.domain.gate.newactivation.AllSecurityKeyInfoModel
import com.melrario.authenticator.model.api.SecurityKeyActivationRequest
import io.reactivex.rxjava3.disposables.CompositeDisposable
import progress.ProgressState
import resource.Resource
import state.ResourceState
import java.util.concurrent.Executors
import javax.inject.Inject

/**
 * The activation of security keys from a link or an e-mailed token, shared by ActivationActivity
 * and the activation graph: the keys already on this phone, the keys the token may take, the
 * activation of one (with a key pair made for it in the key store) and its storage on the phone.
 */
class ActivationViewModel @Inject constructor(
    private val api: ActivationApi,
    private val application: Application,
    private val database: AppDatabase
) : ViewModel() {

    /** A tapped link: the token it carries (its second path segment) and its kind. */
    data class ActivationLink(val token: String, val linkType: SecurityKeyActivationLinkType)

    private val disposables = CompositeDisposable()
    private val executor = Executors.newSingleThreadExecutor()

    private val _state = MutableLiveData<ResourceState<Any?>>()
    private val _securityKeysState = MutableLiveData<Resource<Any?>>()
    private val _securityKeyInfoState = MutableLiveData<Resource<Any?>>()
    private val _validationResultState = MutableLiveData<Resource<Any?>>()
    private val _progressState = MutableLiveData<ProgressState>()
    private val _proceedState = MutableLiveData<Boolean>()
    private val _viewState = MutableLiveData<Boolean>(false)

    @Volatile
    private var activatedKeyIds: Set<String> = emptySet()
    private var navigationStarted = false
    private var requestType = 0

    val state: LiveData<ResourceState<Any?>> get() = _state
    val securityKeysState: LiveData<Resource<Any?>> get() = _securityKeysState
    val securityKeyInfoState: LiveData<Resource<Any?>> get() = _securityKeyInfoState
    val validationResultState: LiveData<Resource<Any?>> get() = _validationResultState
    val progressState: LiveData<ProgressState> get() = _progressState
    val proceedState: LiveData<Boolean> get() = _proceedState

    /** Whether keys are being listed for a choice (the list screen reads it). */
    val viewState: LiveData<Boolean> get() = _viewState

    fun parseLink(link: String): ActivationLink? {
        val segments = Uri.parse(link).pathSegments
        if (segments.size < 2) {
            return null
        }
        val linkType = if (segments.last() == application.getString(R.string.path_activation)) {
            SecurityKeyActivationLinkType.ACTIVATION_LINK
        } else {
            SecurityKeyActivationLinkType.GET_TOKEN_LINK
        }
        return ActivationLink(segments[1], linkType)
    }

    /** An activation link is checked with the server before the graph opens; a token link needs no check. */
    fun startActivation(link: ActivationLink) {
        _state.value = ResourceState.Loading
        if (link.linkType != SecurityKeyActivationLinkType.ACTIVATION_LINK) {
            _state.value = ResourceState.Success(link)
            return
        }
        disposables.add(api.validateToken(link.token).call(
            { answer -> _state.value = ResourceState.Success(answer) },
            { error -> _state.value = ResourceState.Error(error) }
        ))
    }

    /** Reads the ids of the keys already activated on this phone. */
    fun loadSecurityKeys() {
        executor.execute { activatedKeyIds = database.enrollmentDao().getAll().map { it.id }.toSet() }
    }

    fun startActivationFromLink(link: String) {
        _validationResultState.value = Resource.Loading
        disposables.add(api.validateToken(link).call(
            { answer -> _validationResultState.value = Resource.Success(answer) },
            { error -> _validationResultState.value = Resource.Error(error) }
        ))
    }

    fun requestTokenFromLink(link: String) {
        _securityKeysState.value = Resource.Loading
        disposables.add(api.getSecurityKeys(link).call(
            { answer ->
                requestType = answer.requestType
                _viewState.value = answer.tokens.size > 1
                _securityKeysState.value = Resource.Success(answer)
            },
            { error -> _securityKeysState.value = Resource.Error(error) }
        ))
    }

    fun activateSecurityKey(link: String, securityKeyId: String) {
        _progressState.value = ProgressState.Loading
        _securityKeyInfoState.value = Resource.Loading
        val request = SecurityKeyActivationRequest(
            thisDevice(),
            AppSettings.getNotifyId(application) ?: "",
            publicKeyFor(securityKeyId)
        )
        disposables.add(api.activateSecurityKey(link, securityKeyId, request).call(
            { answer ->
                _progressState.value = ProgressState.Idle
                _securityKeyInfoState.value = Resource.Success(answer)
            },
            { error ->
                _progressState.value = ProgressState.Idle
                _securityKeyInfoState.value = Resource.Error(error)
            }
        ))
    }

    fun isKeyActivated(securityKeyId: String, workspaceType: Int?): Boolean = securityKeyId in activatedKeyIds

    fun hasActivatedKey(): Boolean = activatedKeyIds.isNotEmpty()

    /** True once the flow went on to its next step; coming back to the list then leaves for the main screen. */
    fun isActivationCompleted(): Boolean = navigationStarted

    fun setNavigationStarted(started: Boolean) {
        navigationStarted = started
    }

    /** A login finds nothing to create when the address has no key; a registration goes on to a new key. */
    fun shouldExitWhenNoTokens(): Boolean = requestType != SecurityKeyActivationType.REGISTER_PERSONAL.type

    /** Stores the activated key on this phone (workspace, settings, licence, key), then lets the flow proceed. */
    fun setSecurityKeyInfo(info: AllSecurityKeyInfoModel) {
        executor.execute {
            database.runInTransaction(Runnable {
                val workspace = info.workspace
                database.historyDao().insert(
                    SecurityKeyWorkspaceEntity(
                        info._id,
                        workspace.id,
                        workspace.name,
                        WorkspaceType.ofValue(workspace.type) ?: WorkspaceType.INDIVIDUAL,
                        workspace.icon
                    )
                )
                val configId = database.policyDao().insert(
                    SecurityKeyConfigEntity(
                        0, info.tokenPolicy.name, SecurityKeySkin.SKIN_BLUE,
                        SecurityKeyVerificationType.values().firstOrNull { it.ordinal == info.tokenPolicy.verification }
                            ?: SecurityKeyVerificationType.BIOMETRIC,
                        StorageLocation.ON_SMARTPHONE, false, 0L, 0, 0
                    )
                )
                val licenseId = database.userDao().insert(SecurityKeyLicenseEntity(0, info.tokenPolicy.name, null, SecurityKeyType.BASIC))
                val now = System.currentTimeMillis()
                database.enrollmentDao().insert(
                    SecurityKeyEntity(
                        info._id, info.token, "", info.firstName, info.lastName,
                        SecurityKeyStatus.values().firstOrNull { it.value == info.statusInfo.status } ?: SecurityKeyStatus.UNKNOWN,
                        info._id, configId.toInt(), licenseId.toInt(),
                        activatedKeyIds.isEmpty(), false, null, now, now, info.publicKey
                    )
                )
            })
            activatedKeyIds = activatedKeyIds + info._id
            app.pairing.AppPreferences.setActivated(true)
            _proceedState.postValue(true)
        }
    }

    override fun onCleared() {
        disposables.clear()
        executor.shutdown()
    }
}
