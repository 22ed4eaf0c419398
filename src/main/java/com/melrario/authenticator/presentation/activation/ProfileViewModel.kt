package com.melrario.authenticator.presentation.activation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import api.ActivationApi
import io.reactivex.rxjava3.disposables.CompositeDisposable
import state.ResourceState
import javax.inject.Inject

/**
 * The profile step: the address the user enters gets the activation e-mail for the chosen kind of
 * activation (the server refuses an address that has no such key, or already has a personal one).
 */
class ProfileViewModel @Inject constructor(private val api: ActivationApi) : ViewModel() {

    private val disposables = CompositeDisposable()
    private val _createProfileResult = MutableLiveData<ResourceState<Any?>>()

    val createProfileResult: LiveData<ResourceState<Any?>> get() = _createProfileResult

    fun createProfile(name: String, type: SecurityKeyActivationType, password: String?, confirmPassword: String?) {
        _createProfileResult.value = ResourceState.Loading
        disposables.add(api.sendActivationEmail(name.trim(), type).call(
            { answer -> _createProfileResult.value = ResourceState.Success(answer) },
            { error -> _createProfileResult.value = ResourceState.Error(error) }
        ))
    }

    override fun onCleared() {
        disposables.clear()
    }
}
