/*
 * Resends the activation e-mail through the sendActivationEmail extension. It reports Loading,
 * then either Success with the server's answer or Error, on state. The call helper answers on the
 * main thread, so state is set directly rather than posted.
 */
package com.melrario.authenticator.presentation.activation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import api.ActivationApi
import io.reactivex.rxjava3.disposables.CompositeDisposable
import state.ResourceState
import javax.inject.Inject

/** "Check your e-mail": sends the activation e-mail again. */
class EmailVerificationViewModel @Inject constructor(private val api: ActivationApi) : ViewModel() {

    private val disposables = CompositeDisposable()
    private val _state = MutableLiveData<ResourceState<Any?>>()

    val state: LiveData<ResourceState<Any?>> get() = _state

    fun resend(email: String, account: String?, code: String?, type: SecurityKeyActivationType) {
        _state.value = ResourceState.Loading
        disposables.add(api.sendActivationEmail(email, type).call(
            { answer -> _state.value = ResourceState.Success(answer) },
            { error -> _state.value = ResourceState.Error(error) }
        ))
    }

    /**
     * Clearing the disposables drops a pending call, so no answer reaches state once the screen is
     * gone.
     */
    override fun onCleared() {
        disposables.clear()
    }
}
