/*
 * Posts the outcome through a SingleLiveEvent: Loading at once, then either Success with a new
 * VerificationWithCodeResponse that holds only the token, or Error with the CallException the call
 * helper makes from an HTTP error.
 */
package com.melrario.authenticator.presentation.activation

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import api.ActivationApi
import app.injection.SingleLiveEvent
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.melrario.authenticator.model.Authentication
import com.melrario.authenticator.model.api.VerificationWithCodeRequest
import com.melrario.authenticator.model.api.VerificationWithCodeResponse
import io.reactivex.rxjava3.disposables.CompositeDisposable
import state.ResourceState
import javax.inject.Inject

/** Sends the e-mailed code; a right code gives the activation token, handed to the screen once (Back to it stays there). */
class VerificationWithCodeViewModel @Inject constructor(private val api: ActivationApi) : ViewModel() {

    private val disposables = CompositeDisposable()
    private val _result = SingleLiveEvent<ResourceState<Any?>>()

    val result: LiveData<ResourceState<Any?>> get() = _result

    fun verifyCode(email: String, code: Int) {
        _result.value = ResourceState.Loading
        // The body is the Gson tree of a request wrapping Authentication(email, code); the cast
        // holds because an object serializes to a JSON object.
        val body = Gson().toJsonTree(VerificationWithCodeRequest(Authentication(email, code))) as JsonObject
        disposables.add(api.signWithCode(body).call(
            { answer -> _result.value = ResourceState.Success(VerificationWithCodeResponse(answer.token)) },
            { error -> _result.value = ResourceState.Error(error) }
        ))
    }

    /**
     * Drops a pending call, so no result is set after the screen is gone.
     */
    override fun onCleared() {
        disposables.clear()
    }
}
