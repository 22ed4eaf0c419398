/*
 * Signs a user in with an email address and a numeric code and emits the result as Resource
 * values.
 */
package gateway

import api.ActivationApi
import com.google.gson.JsonObject
import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.signWithCode.SignWithCodeResponseModel
import network.NetworkConnectivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import repository.SignWithCodeSource
import app.ui.support.applyLoading
import io.reactivex.rxjava3.core.Observable

/**
 * Sends a nested authentication object to the service. When offline it emits one error Resource
 * immediately; otherwise null responses and any stream error become error Resources through
 * onErrorReturn.
 */
class SignWithCodeRepository(
        private val service: ActivationApi
) : SignWithCodeSource {

    private fun validateResponse(serviceResponse: SignWithCodeResponseModel?) =
            serviceResponse?.let {
            } ?: throw IllegalStateException("Service response is null.")


    private fun mapToResource(serviceResponse: SignWithCodeResponseModel?): Resource<SignWithCodeResponseModel?> {
        return serviceResponse.let {
            Resource.success(serviceResponse)
        } ?: throw IllegalStateException("Service response is invalid.")
    }

    private fun mapToErrorResource(e: Throwable): Resource<SignWithCodeResponseModel?> {
        return Resource.error(e)
    }


    override fun signWithCode(emailAddress: String, code: Int): Observable<Resource<SignWithCodeResponseModel?>> {
        val requestBody = JsonObject()
        val authentication  = JsonObject()

        authentication.addProperty("email", emailAddress)
        // code is added as a JSON number, so 123456 is sent as
        // {"authentication":{"email":...,"code":123456}}. Because code is an Int, a code such as
        // 012345 arrives without its leading zero.
        authentication.addProperty("code", code)


        requestBody.add("authentication", authentication)

        if(!NetworkConnectivity.sharedInstance.isConnected()) {


            return Observable.just(Resource.error(Exception("Internet connection is unavailable.")))
        }

        // Only this online path is composed with applyLoading; the offline Observable above is
        // returned as is.
        return service.signWithCode(requestBody)
                .doOnNext { serviceResponse -> validateResponse(serviceResponse) }
                .map { serviceResponse -> mapToResource(serviceResponse) }
                .onErrorReturn { exception -> mapToErrorResource(exception) }
                .subscribeOn(AndroidSchedulers.mainThread())
                .compose(applyLoading())
    }
}
