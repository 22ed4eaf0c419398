/*
 * Checks connectivity, then subscribes to the activation request built from the token and both
 * names, and turns each emitted Resource into one IndividualActivationCallback call. The
 * subscription goes into the injected DisposableHolder. Both lateinit fields are injected in init,
 * before activate can run.
 */
package activation

import app.activation2.ActivateIndividualToken
import app.injection.DisposableHolder
import app.logging.AppLogger
import app.logging.LogCategory
import app.logging.LogLevel
import app.logging.LogSubCategory
import com.melrario.authenticator.app.App
import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.Status
import com.melrario.authenticator.domain.gate.newactivation.IndividualTokenResponseModel
import javax.inject.Inject
import network.NetworkConnectivity
import retrofit2.HttpException
import scheduling2.MainThreadScheduler

/**
 * Activates the individual token of an activation account with the user's names, through
 * ActivateIndividualToken, and answers on the main thread.
 */
class TokenActivationServiceImpl {
    @Inject
    lateinit var activateIndividualToken: ActivateIndividualToken
    @Inject
    lateinit var disposables: DisposableHolder

    init {
        // Sets both @Inject fields; activate would throw UninitializedPropertyAccessException
        // without it.
        App.getComponent().inject(this)
    }

    fun activate(token: String, firstName: String, lastName: String, callback: IndividualActivationCallback) {
        // Offline, onNetworkFailure is called and nothing is sent.
        if (!NetworkConnectivity.isConnected()) {
            AppLogger.logDebugEvent(LogLevel.LOG, LogCategory.SERVER_CALL, LogSubCategory.INDIVIDUAL_TOKEN_ACTIVATION, "Network Unavailable")
            callback.onNetworkFailure()
            return
        }
        // Observed on the main thread, so the callback always runs there.
        disposables.addDisposable(activateIndividualToken.execute(token, firstName, lastName)
            .observeOn(MainThreadScheduler.mainThread())
            .subscribe { resource -> handleResult(resource, callback) })
    }

    private fun handleResult(resource: Resource<IndividualTokenResponseModel>, callback: IndividualActivationCallback) {
        when (resource.status) {
            // A SUCCESS resource must carry data, as the non-null cast throws otherwise.
            Status.SUCCESS -> callback.onSuccess(resource.data as IndividualTokenResponseModel)
            // An HttpException passes on its status, e.g. a 403 reply gives 403; any other error,
            // such as an IOException, or no error gives null.
            Status.ERROR -> callback.onError((resource.error as? HttpException)?.code())
            else -> {}
        }
    }
}
