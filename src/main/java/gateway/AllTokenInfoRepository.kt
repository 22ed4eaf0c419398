/*
 * Fetches server details for a list of tokens, sending their ids together with a description of
 * this device and its notification id. The request body is built first, even when the connectivity
 * check then short-circuits to a single error Resource. When online, the service's list is
 * null-checked and wrapped as a success Resource. Any error is converted into an error Resource by
 * onErrorReturn, so subscribers receive a value rather than onError.
 */
package gateway

import android.os.Build
import android.provider.Settings
import api.ActivationApi
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.melrario.authenticator.app.App
import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.newactivation.AllTokenInfoModel
import com.melrario.authenticator.domain.gate.newactivation.TokenModel
import app.logging.AppLogger
import app.logging.LogCategory
import app.logging.LogLevel
import app.logging.LogSubCategory
import network.NetworkConnectivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import app.pairing.AppSettings
import repository.AllTokenInfoSource
import app.ui.support.applyLoading
import io.reactivex.rxjava3.core.Observable

/**
 * Repository implementation that fetches information on the given tokens from the service.
 */
class AllTokenInfoRepository(
        private val service: ActivationApi
) : AllTokenInfoSource {

    private fun buildRequestBody(appTokenInfo: List<TokenModel>): JsonObject {

        // Collects each token's _id in list order; an empty input list yields an empty tokensIds
        // array.
        val tokensId = JsonArray()
        for(tokenModel in appTokenInfo) {
            tokensId.add(tokenModel._id)
        }

        val requestBody = JsonObject()
        requestBody.add("tokensIds", tokensId)

        val deviceInfo = JsonObject()
        deviceInfo.addProperty("name", Settings.Global.getString(App.appContext.contentResolver, "device_name"))
        // Upper-cases only the first character of the manufacturer and appends the model after a
        // space, so manufacturer "xyz" and model "M1" give "Xyz M1".
        deviceInfo.addProperty("model", "${Build.MANUFACTURER[0].uppercaseChar()}${Build.MANUFACTURER.substring(1)} ${Build.MODEL}")
        deviceInfo.addProperty("os", "Android")
        deviceInfo.addProperty("enabledUV", "Enable")

        requestBody.add("deviceInfo", deviceInfo)
        // notifyId is read from AppSettings on every call, so the value stored at request time is
        // the one sent.
        requestBody.addProperty("notifyId", AppSettings.getNotifyId(App.appContext))


        return requestBody
    }

    private fun validateResponse(serviceResponse: List<AllTokenInfoModel>?) =
            serviceResponse?.let {
            } ?: throw IllegalStateException("Service response is null.")


    private fun mapToResource(serviceResponse: List<AllTokenInfoModel>): Resource<List<AllTokenInfoModel>> {
        // An empty list is still a success, because no element is inspected.
        return Resource.success(serviceResponse)
    }


    private fun mapToErrorResource(e: Throwable): Resource<List<AllTokenInfoModel>> {
        return Resource.error(e)
    }

    override fun getAllTokenInfo(activationToken: String, model: List<TokenModel>): Observable<Resource<List<AllTokenInfoModel>>> {

        val requestBody = buildRequestBody(model)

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
            // activationToken travels as a separate argument to the service call, not inside the
            // JSON body.
            return service.getAllTokenInfo(activationToken, requestBody)
                .doOnNext { serviceResponse -> validateResponse(serviceResponse) }
                .map { serviceResponse -> mapToResource(serviceResponse) }
                .onErrorReturn { exception -> mapToErrorResource(exception) }
                .subscribeOn(AndroidSchedulers.mainThread())
                .compose(applyLoading())
        }
    }
}
