/*
 * Fetches the list of tokens tied to an activation token, sending no request body. When offline,
 * it logs an error and emits one error Resource without calling the service. When online, the list
 * is null-checked in doOnNext and again in mapToResource, then wrapped as a success Resource. Any
 * error is turned into an error Resource, so subscribers receive a value instead of onError.
 */
package gateway

import api.ActivationApi
import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.newactivation.TokenModel
import app.logging.AppLogger
import app.logging.LogCategory
import app.logging.LogLevel
import app.logging.LogSubCategory
import network.NetworkConnectivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import repository.TokenListSource
import app.ui.support.applyLoading
import io.reactivex.rxjava3.core.Observable

/**
 * Repository implementation that fetches the tokens of an activation from the service.
 */
class TokenListRepository(
        private val service: ActivationApi
) : TokenListSource {

    private fun validateResponse(serviceResponse: List<TokenModel>?) =
            serviceResponse?.let {
            } ?: throw IllegalStateException("Service response is null.")


    private fun mapToResource(serviceResponse: List<TokenModel>?): Resource<List<TokenModel>> {
        // ?.let makes a null list throw, which onErrorReturn reports as an error Resource; an
        // empty list counts as a success.
        return serviceResponse?.let {
            Resource.success(it)
        } ?: throw IllegalStateException("Service response is invalid.")
    }

    private fun mapToErrorResource(e: Throwable): Resource<List<TokenModel>> {
        return Resource.error(e)
    }

    override fun getTokens(activationToken: String): Observable<Resource<List<TokenModel>>> {


        if(!NetworkConnectivity.sharedInstance.isConnected()) {
            AppLogger.logEvent(
                LogLevel.ERROR,
                LogCategory.SERVER_CALL,
                LogSubCategory.ACTIVATION_EMAIL,
                "Network State is disconnect"
            )

            return Observable.just(Resource.error(Exception("Internet connection is unavailable.")))
        }
        else {
            // subscribeOn makes subscription to the service Observable happen on the Android main
            // thread.
            return service.getTokens(activationToken)
                .doOnNext { serviceResponse -> validateResponse(serviceResponse) }
                .map { serviceResponse -> mapToResource(serviceResponse) }
                .onErrorReturn { exception -> mapToErrorResource(exception) }
                .subscribeOn(AndroidSchedulers.mainThread())
                .compose(applyLoading())
        }
    }
}
