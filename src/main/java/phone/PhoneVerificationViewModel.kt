package phone

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import api.ActivationApi
import app.pairing.AppSettings
import com.melrario.authenticator.model.PhoneNumber
import com.melrario.authenticator.model.api.PhoneVerificationRequest
import com.melrario.authenticator.model.api.PhoneVerificationResponse
import com.melrario.authenticator.model.api.SetPhoneNumberRequest
import com.melrario.authenticator.model.api.SetPhoneNumberResponse
import com.melrario.authenticator.presentation.activation.call
import com.melrario.authenticator.presentation.activation.thisDevice
import io.reactivex.rxjava3.disposables.CompositeDisposable
import javax.inject.Inject
import state.ResourceState

/**
 * The phone number's verification: the number is sent with this phone's push token and the server
 * texts it a code (its session); the code entered for the session, once the server accepts it,
 * answers the phone's notify id. An entered code stays pending until the server answers it, so a
 * recreated code sheet submits it again.
 */
class PhoneVerificationViewModel @Inject constructor(
    private val api: ActivationApi,
    private val application: Application
) : ViewModel() {

    private val disposables = CompositeDisposable()
    private val _requestState = MutableLiveData<ResourceState<SetPhoneNumberResponse>?>()
    private val _verificationState = MutableLiveData<ResourceState<PhoneVerificationResponse>?>()
    private var pendingCode: PhoneVerificationRequest? = null

    val requestState: LiveData<ResourceState<SetPhoneNumberResponse>?> get() = _requestState
    val verificationState: LiveData<ResourceState<PhoneVerificationResponse>?> get() = _verificationState

    fun isValid(number: String): Boolean = number.isNotEmpty() && number.all { it.isDigit() }

    fun requestVerification(countryCode: String, number: String) {
        val request = SetPhoneNumberRequest(
            AppSettings.getNotifyServiceToken(application) ?: "",
            AppSettings.getNotifyServiceProvider(application)?.value ?: 0,
            PhoneNumber(countryCode, number),
            thisDevice()
        )
        _requestState.value = ResourceState.Loading
        disposables.add(api.setPhoneNumber(request).call(
            { answer -> _requestState.value = ResourceState.Success(answer) },
            { error -> _requestState.value = ResourceState.Error(error) }
        ))
    }

    fun resetState() {
        _requestState.value = null
    }

    fun clearVerificationState() {
        _verificationState.value = null
    }

    fun enterVerificationCode(code: Int, sessionId: String) {
        pendingCode = PhoneVerificationRequest(code, sessionId)
        submitCode()
    }

    /** Sends the pending code, unless none is entered or its answer is awaited. */
    fun submitCode() {
        val request = pendingCode ?: return
        if (_verificationState.value == ResourceState.Loading) {
            return
        }
        _verificationState.value = ResourceState.Loading
        disposables.add(api.verifyPhoneNumber(request).call(
            { answer -> answered(request, ResourceState.Success(answer)) },
            { error -> answered(request, ResourceState.Error(error)) }
        ))
    }

    /** A code entered while the last one was awaited is sent once that one is answered. */
    private fun answered(request: PhoneVerificationRequest, state: ResourceState<PhoneVerificationResponse>) {
        _verificationState.value = state
        if (pendingCode === request) {
            pendingCode = null
        } else {
            submitCode()
        }
    }

    override fun onCleared() {
        disposables.clear()
    }
}
