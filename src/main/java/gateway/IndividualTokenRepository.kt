/*
 * Activates one token by sending the user's first and last name, a description of this device and
 * the stored notification id. The previous token is also sent when one is saved. If the device is
 * offline, a single error Resource is returned without any logging or service call. Otherwise the
 * response passes a null check and is wrapped as a success Resource, and errors are turned into
 * error Resources by onErrorReturn.
 */
package gateway

import android.os.Build
import android.provider.Settings
import api.ActivationApi
import com.google.gson.JsonObject
import com.melrario.authenticator.app.App
import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.newactivation.IndividualTokenResponseModel
import network.NetworkConnectivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import app.pairing.AppSettings
import repository.IndividualTokenSource
import app.ui.support.applyLoading
import io.reactivex.rxjava3.core.Observable

/**
 * Repository implementation that activates an individual token through the service.
 */
class IndividualTokenRepository(
        private val service: ActivationApi
) : IndividualTokenSource {

    private fun validateResponse(serviceResponse: IndividualTokenResponseModel?) =
            serviceResponse?.let {
            } ?: throw IllegalStateException("Service response is null.")


    private fun mapToResource(serviceResponse: IndividualTokenResponseModel?): Resource<IndividualTokenResponseModel?> {
        // Uses plain let rather than ?.let, so the value is wrapped in a success Resource without
        // a null test of its own; a null response has already thrown in validateResponse, because
        // doOnNext runs before map.
        return serviceResponse.let {
            Resource.success(serviceResponse)
        } ?: throw IllegalStateException("Service response is invalid.")
    }


    private fun mapToErrorResource(e: Throwable): Resource<IndividualTokenResponseModel?> {
        return Resource.error(e)
    }


    override fun activateIndividual(token: String, firstName: String, lastName: String): Observable<Resource<IndividualTokenResponseModel?>> {
        val requestBody = JsonObject()
        val deviceInfo = JsonObject()

        deviceInfo.addProperty("name", Settings.Global.getString(App.appContext.contentResolver, "device_name"))
        // The first character of the manufacturer is upper-cased, then a space and the model
        // follow, so "xyz" and "M1" give "Xyz M1".
        deviceInfo.addProperty("model", "${Build.MANUFACTURER[0].uppercaseChar()}${Build.MANUFACTURER.substring(1)} ${Build.MODEL}")
        deviceInfo.addProperty("os", "Android")
        deviceInfo.addProperty("enabledUV", "Enable")

        requestBody.addProperty("firstName", firstName)
        requestBody.addProperty("lastName", lastName)
        requestBody.add("deviceInfo", deviceInfo)
        requestBody.addProperty("notifyId", AppSettings.getNotifyId(App.appContext))

        // oldToken is included only when AppSettings holds one, so a device with no saved token
        // sends no oldToken key; the setting is read twice.
        if (AppSettings.getOldToken(App.appContext) != null){
            requestBody.addProperty("oldToken", AppSettings.getOldToken(App.appContext))
        }

        if(!NetworkConnectivity.sharedInstance.isConnected()) {


            return Observable.just(Resource.error(Exception("Internet connection is unavailable.")))
        }

        return service.individualActivation(token, requestBody)
                .doOnNext { serviceResponse -> validateResponse(serviceResponse) }
                .map { serviceResponse -> mapToResource(serviceResponse) }
                .onErrorReturn { exception -> mapToErrorResource(exception) }
                .subscribeOn(AndroidSchedulers.mainThread())
                .compose(applyLoading())
    }
}
