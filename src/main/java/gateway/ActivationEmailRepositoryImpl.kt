/*
 * Requests that the service send an activation email to one address and reports the outcome as a
 * stream of Resource values. When the device is offline it returns a single error Resource without
 * calling the service. Otherwise the service's Observable is checked for a null response and
 * mapped through ActivationEmailMapper into a success Resource. Any error raised along the way is
 * turned into an error Resource, so the stream emits a value instead of ending with onError.
 */
package gateway

import api.ActivationApi
import com.google.gson.JsonObject
import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.newactivation.ActivationEmailModel
import com.melrario.authenticator.framework.network.response.gate.newactivation.ActivationEmailResponseModel
import app.logging.AppLogger
import app.logging.LogCategory
import app.logging.LogLevel
import app.logging.LogSubCategory
import mapper.ActivationEmailMapper
import network.NetworkConnectivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import repository.ActivationEmailRepository
import app.ui.support.applyLoading
import io.reactivex.rxjava3.core.Observable

/**
 * Repository implementation that requests an activation email from the service.
 */
class ActivationEmailRepositoryImpl(
        private val service: ActivationApi,
        private val mapper: ActivationEmailMapper
) : ActivationEmailRepository {
    /**
     * Returns Unit for a non-null response and throws for null; because it runs inside doOnNext,
     * the thrown exception becomes the stream error that onErrorReturn converts.
     */
    private fun validateResponse(serviceResponse: ActivationEmailResponseModel?) =
            serviceResponse?.let {
            } ?: throw IllegalStateException("Service response is null.")


    private fun mapToResource(serviceResponse: ActivationEmailResponseModel): Resource<ActivationEmailModel> {
        // A null result from the mapper throws here, and the later onErrorReturn turns that into
        // an error Resource rather than a failed stream.
        return mapper.map(serviceResponse)?.let {
            Resource.success(it)
        } ?: throw IllegalStateException("Service response is invalid.")
    }


    private fun mapToErrorResource(e: Throwable): Resource<ActivationEmailModel> {
        return Resource.error(e)
    }


    override fun requestActivationEmail(emailAddress: String): Observable<Resource<ActivationEmailModel>> {
        val requestBody = JsonObject()

        requestBody.addProperty("email", emailAddress)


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
            // Only this online path is composed with applyLoading; the offline Observable above is
            // returned as is.
            return service.sendActivationEmail(requestBody)
                .doOnNext { serviceResponse -> validateResponse(serviceResponse) }
                .map { serviceResponse -> mapToResource(serviceResponse) }
                .onErrorReturn { exception -> mapToErrorResource(exception) }
                .subscribeOn(AndroidSchedulers.mainThread())
                .compose(applyLoading())
        }
    }
}
