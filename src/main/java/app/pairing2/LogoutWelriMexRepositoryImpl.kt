/*
 * Requests the logout result for an authorization and app id as a stream of Resource values.
 * Connectivity is checked when the method is called, not on subscription, and offline gives one
 * error Resource. Online, a null body or any upstream error is turned into an error Resource by
 * onErrorReturn, so the stream does not end with an error signal; loadingTransformer is applied
 * last.
 */
package app.pairing2

import api.FidoHttpService
import app.ui.support.loadingTransformer
import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.welriMex.LogoutWelriMexResponseModel
import network.NetworkConnectivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import repository.LogoutWelriMexRepository
import io.reactivex.rxjava3.core.Observable

class LogoutWelriMexRepositoryImpl(
    private val service: FidoHttpService
) : LogoutWelriMexRepository {

    override fun logoutWelriMex(authorization: String, appId: String): Observable<Resource<LogoutWelriMexResponseModel>> =
        if (NetworkConnectivity.instance.isConnected()) {
            service.logoutWelriMex(authorization, appId)
                .doOnNext { requireNotNullServiceResponse(it) }
                .map { validatedServiceResponseToResource(it) }
                .onErrorReturn { Resource.error(it) }
                .subscribeOn(AndroidSchedulers.mainThread())
                .compose(loadingTransformer())
        } else {
            // Built at once with Observable.just, so every subscriber gets this same error.
            Observable.just(Resource.error(Exception("Internet connection is unavailable.")))
        }

    /**
     * The IllegalStateException thrown on null travels downstream and is caught by onErrorReturn.
     */
    private fun requireNotNullServiceResponse(serviceResponse: LogoutWelriMexResponseModel?): LogoutWelriMexResponseModel {
        if (serviceResponse == null) {
            error("Service response is null.")
        } else {
            return serviceResponse
        }
    }

    /**
     * Wraps the checked body in a success Resource.
     */
    private fun validatedServiceResponseToResource(validatedServiceResponse: LogoutWelriMexResponseModel): Resource<LogoutWelriMexResponseModel> {
        return Resource.success(
            validatedServiceResponse
        ) ?: error("Service response is invalid.")
    }
}
