package com.melrario.authenticator.presentation.activation

import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import com.melrario.authenticator.framework.network.CallException
import com.melrario.authenticator.model.DeviceInfo
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import retrofit2.HttpException
import java.security.KeyPairGenerator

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

/** This phone as the server's activation calls describe it. */
internal fun thisDevice() = DeviceInfo(Build.MANUFACTURER, Build.MODEL, "Android " + Build.VERSION.RELEASE, "true")

/** A key pair in the key store under this alias for a security key; its public key as sent to the server. */
internal fun publicKeyFor(securityKeyId: String): String {
    val generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore")
    generator.initialize(
        KeyGenParameterSpec.Builder(securityKeyId, KeyProperties.PURPOSE_SIGN)
            .setDigests(KeyProperties.DIGEST_SHA256)
            .build()
    )
    return Base64.encodeToString(generator.generateKeyPair().public.encoded, Base64.NO_WRAP)
}
