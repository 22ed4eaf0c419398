package com.melrario.authenticator.presentation.activation

import com.melrario.authenticator.framework.network.CallException
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import retrofit2.HttpException

/**
 * A server call of the activation screens: run on the io scheduler, answered on the main thread.
 * An HTTP error reaches onError as the CallException (code and JSON body) that the screens read.
 */
internal fun <T : Any> Observable<T>.call(onSuccess: (T) -> Unit, onError: (Throwable) -> Unit): Disposable =
    subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ value -> onSuccess(value) }, { error ->
            onError(
                if (error is HttpException) {
                    CallException(error.code(), error.message(), error.response()?.errorBody()?.string())
                } else {
                    error
                }
            )
        })
