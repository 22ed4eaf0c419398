/*
 * Registers a push token with the notification service and reports the outcome as a stream of
 * Resource values. The token and provider go into a JSON body, while the app version and platform
 * are passed to the service call separately. When offline, the method returns one error Resource
 * and never calls the service. Otherwise the service's stream is checked for null, wrapped as
 * success, recovered on error, and then given the main-thread scheduler and the shared loading
 * transformer.
 */
package app.notify.remote

import api.NotifyService
import com.google.gson.JsonObject
import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.notifyservice.InitNewPushNotificationResponseModel
import datasource.InitPushNotificationDataSource
import network.NetworkConnectivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import app.ui.support.applyLoading
import io.reactivex.rxjava3.core.Observable

class InitPushNotificationRepository(private val service: NotifyService) :
    InitPushNotificationDataSource {

    private fun requireNonNullResponse(response: InitNewPushNotificationResponseModel?) {
        if (response == null) {
            throw IllegalStateException("Service response is null.")
        }
    }

    private fun toSuccessResource(response: InitNewPushNotificationResponseModel): Resource<InitNewPushNotificationResponseModel> {
        return Resource.success(response)
    }


    private fun toErrorResource(error: Throwable): Resource<InitNewPushNotificationResponseModel> {
        return Resource.error(error)
    }

    override fun initPushNotification(
        appVersion: String,
        platform: String,
        token: String,
        provider: Int
    ): Observable<Resource<InitNewPushNotificationResponseModel>> {

        val initPushNotificationJson = JsonObject()
        initPushNotificationJson.addProperty("token", token)
        initPushNotificationJson.addProperty("notificationProvider", provider)

        // The JSON body is already built at this point, but the offline branch skips both the
        // service call and applyLoading.
        if (!NetworkConnectivity.isConnected()) {
            return Observable.just(
                Resource.error(
                    Exception(
                        "Internet connection is unavailable."
                    )
                )
            )
        }
        // doOnNext runs before map, so a null response is rejected before wrapping. onErrorReturn
        // comes after both, so service errors and that rejection both end as an error Resource.
        return service.initPushNotification(
            appVersion,
            platform,
            initPushNotificationJson
        )
            .doOnNext(this::requireNonNullResponse)
            .map(this::toSuccessResource)
            .onErrorReturn(this::toErrorResource)
            .subscribeOn(AndroidSchedulers.mainThread())
            .compose(applyLoading())
    }
}
