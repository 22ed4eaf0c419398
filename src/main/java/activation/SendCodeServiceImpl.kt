/*
 * Checks connectivity, then subscribes to the e-mail request and turns each emitted Resource into
 * at most one SendCodeCallback call. The subscription is handed to the injected DisposableHolder,
 * whose owner can dispose it. Injection runs in init, so both lateinit fields are set before
 * sendCode can be called.
 */
package activation

import app.activation2.RequestActivationEmail
import app.injection.DisposableHolder
import app.logging.AppLogger
import app.logging.LogCategory
import app.logging.LogLevel
import app.logging.LogSubCategory
import com.melrario.authenticator.app.App
import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.Status
import com.melrario.authenticator.domain.gate.newactivation.ActivationEmailModel
import javax.inject.Inject
import network.NetworkConnectivity
import scheduling2.MainThreadScheduler

/**
 * Sends the activation e-mail through RequestActivationEmail and answers on the main thread.
 */
class SendCodeServiceImpl : SendCodeService {
    @Inject
    lateinit var requestActivationEmail: RequestActivationEmail
    @Inject
    lateinit var disposables: DisposableHolder

    init {
        App.getComponent().inject(this)
    }

    override fun sendCode(emailAddress: String, callback: SendCodeCallback) {
        // Offline, onNetworkError is called and no request is made.
        if (!NetworkConnectivity.isConnected()) {
            AppLogger.logDebugEvent(LogLevel.LOG, LogCategory.SERVER_CALL, LogSubCategory.SEND_ACTIVATION_LINK, "Network Unavailable")
            callback.onNetworkError()
            return
        }
        // Results are observed on the main thread, so every callback runs there.
        disposables.addDisposable(requestActivationEmail.execute(emailAddress)
            .observeOn(MainThreadScheduler.mainThread())
            .subscribe { resource -> handleResult(resource, callback) })
    }

    private fun handleResult(resource: Resource<ActivationEmailModel>, callback: SendCodeCallback) {
        when (resource.status) {
            // A SUCCESS resource must carry data; the non-null cast throws otherwise.
            Status.SUCCESS -> callback.onSuccess(resource.data as ActivationEmailModel)
            // Other statuses, such as LOADING, reach no callback.
            Status.ERROR -> callback.onFailure()
            else -> {}
        }
    }
}
