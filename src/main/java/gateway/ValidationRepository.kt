/*
 * Validates a token with ActivationApi.validateToken. When offline, it returns an error Resource
 * without calling the service. Otherwise it returns the answer or failure as a Resource, with
 * applyLoading composed on.
 */
package gateway

import api.ActivationApi
import app.ui.support.applyLoading
import app.validation.ValidationSource
import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.validation.ValidationResponseModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import network.NetworkConnectivity

/**
 * Repository implementation that validates an activation token with the service.
 */
class ValidationRepository(
        private val service: ActivationApi
) : ValidationSource {

    override fun fetchValidation(token: String): Observable<Resource<ValidationResponseModel>> {
        // Connectivity is checked when fetchValidation is called, not when the returned Observable
        // is subscribed.
        if (!NetworkConnectivity.sharedInstance.isConnected()) {
            return Observable.just(Resource.error(Exception("Internet connection is unavailable.")))
        }
        return service.validateToken(token)
                .map { Resource.success(it) }
                .onErrorReturn { Resource.error(it) }
                .subscribeOn(AndroidSchedulers.mainThread())
                .compose(applyLoading())
    }
}
