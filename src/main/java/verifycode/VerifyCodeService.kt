/*
 * The service fills its injected fields when it is created; the caller then calls verify with the
 * address and code. Without a network the callback is told at once and nothing is sent. Otherwise
 * handleResult maps each resource of the request to success or an error kind.
 */
package verifycode

import app.activation2.SignWithCode
import app.injection.DisposableHolder
import com.melrario.authenticator.app.App
import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.Status
import com.melrario.authenticator.domain.gate.signWithCode.SignWithCodeResponseModel
import javax.inject.Inject
import network.NetworkConnectivity
import retrofit2.HttpException
import scheduling2.MainThreadScheduler

/**
 * Signs in with the code of the activation e-mail through SignWithCode and answers on the main
 * thread; the server's 403 (a wrong or expired code) is INVALID_TOKEN.
 */
class VerifyCodeService {
    @Inject
    lateinit var signWithCode: SignWithCode
    @Inject
    lateinit var disposables: DisposableHolder

    init {
        // This has to run before verify, which reads both lateinit fields.
        App.getComponent().inject(this)
    }

    fun verify(emailAddress: String, code: Int, callback: VerifyCodeCallback) {
        if (!NetworkConnectivity.isConnected()) {
            callback.onNetworkUnavailable()
            return
        }
        // The subscription is kept in the injected holder, so it can be disposed together with the
        // holder's others.
        disposables.addDisposable(signWithCode.execute(emailAddress, code)
            .observeOn(MainThreadScheduler.mainThread())
            .subscribe { resource -> handleResult(resource, callback) })
    }

    private fun handleResult(resource: Resource<SignWithCodeResponseModel?>, callback: VerifyCodeCallback) {
        when (resource.status) {
            Status.SUCCESS -> callback.onSuccess(resource.data as SignWithCodeResponseModel)
            // Any error other than an HTTP 403, including a failure that is not HTTP, becomes
            // OTHER_EXCEPTION. LOADING and other statuses give no callback.
            Status.ERROR -> callback.onError(
                if ((resource.error as? HttpException)?.code() == 403) VerifyCodeError.INVALID_TOKEN else VerifyCodeError.OTHER_EXCEPTION
            )
            else -> {}
        }
    }
}
