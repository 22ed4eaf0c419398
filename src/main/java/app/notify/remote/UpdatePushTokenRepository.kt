/*
 * Replaces the push token stored for a notifyId and returns the service's answer as a stream of
 * Resource values. The token and provider go into a JSON body, and the notifyId is passed to the
 * service call beside it. When offline, one error Resource is returned without calling the
 * service. Otherwise the response is null-checked, wrapped as success or recovered as error, then
 * given the main-thread scheduler and the loading transformer.
 */
package app.notify.remote

import api.NotifyService
import com.google.gson.JsonObject
import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.notifyservice.UpdatePushNotificationTokenResponseModel
import datasource.UpdatePushTokenDataSource
import network.NetworkConnectivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import app.ui.support.applyLoading
import io.reactivex.rxjava3.core.Observable

class UpdatePushTokenRepository(private val service: NotifyService) :
    UpdatePushTokenDataSource {

    private fun requireNonNullResponse(response: UpdatePushNotificationTokenResponseModel?) {
        if (response == null) {
            throw IllegalStateException("Service response is null.")
        }
    }

    private fun toSuccessResource(response: UpdatePushNotificationTokenResponseModel): Resource<UpdatePushNotificationTokenResponseModel> {
        return Resource.success(response)
    }


    private fun toErrorResource(error: Throwable): Resource<UpdatePushNotificationTokenResponseModel> {
        return Resource.error(error)
    }

    override fun updatePushNotificationToken(
        notifyId: String,
        token: String,
        provider: Int
    ): Observable<Resource<UpdatePushNotificationTokenResponseModel>> {


        // The body uses the same "token" and "notificationProvider" keys as initial registration;
        // only the notifyId argument differs.
        val updatePushJson = JsonObject()

        updatePushJson.addProperty("token", token)
        updatePushJson.addProperty("notificationProvider", provider)


        if (!NetworkConnectivity.isConnected()) {
            return Observable.just(
                Resource.error(
                    Exception(
                        "Internet connection is unavailable."
                    )
                )
            )
        }
        // Because onErrorReturn comes after the null check and map, a failed request still emits
        // an error Resource instead of ending the stream with an error.
        return service.updatePushNotificationToken(
            notifyId,
            updatePushJson
        )
            .doOnNext(this::requireNonNullResponse)
            .map(this::toSuccessResource)
            .onErrorReturn(this::toErrorResource)
            .subscribeOn(AndroidSchedulers.mainThread())
            .compose(applyLoading())
    }
}
