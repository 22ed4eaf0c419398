/*
 * Sends the current app version and platform for a notifyId to the notification service and
 * returns the result as a stream of Resource values. It follows the same pattern as the push-token
 * registration: check connectivity first, then null-check, wrap and recover on the service stream.
 */
package app.notify.remote

import api.NotifyService
import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.notifyservice.UpdateAppVersionResponseModel
import datasource.UpdateAppVersionDataSource
import network.NetworkConnectivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import app.ui.support.applyLoading
import io.reactivex.rxjava3.core.Observable

class UpdateAppVersionRepository(private val service: NotifyService) :
    UpdateAppVersionDataSource {

    private fun requireNonNullResponse(response: UpdateAppVersionResponseModel?) {
        if (response == null) {
            throw IllegalStateException("Service response is null.")
        }
    }

    private fun toSuccessResource(response: UpdateAppVersionResponseModel): Resource<UpdateAppVersionResponseModel> {
        return Resource.success(response)
    }


    private fun toErrorResource(error: Throwable): Resource<UpdateAppVersionResponseModel> {
        return Resource.error(error)
    }

    override fun updateAppVersion(
        notifyId: String,
        appVersion: String,
        platform: String,
    ): Observable<Resource<UpdateAppVersionResponseModel>> {
        // When offline, the caller gets a single error Resource right away, with no service call
        // and no loading transformer.
        if (!NetworkConnectivity.isConnected()) {
            return Observable.just(
                Resource.error(
                    Exception(
                        "Internet connection is unavailable."
                    )
                )
            )
        }
        // All three values go to the service as they are, with no JSON body. Errors from the call
        // or from the null check in doOnNext become an error Resource through onErrorReturn.
        return service.updateAppVersion(
            notifyId,
            appVersion,
            platform
        )
            .doOnNext(this::requireNonNullResponse)
            .map(this::toSuccessResource)
            .onErrorReturn(this::toErrorResource)
            .subscribeOn(AndroidSchedulers.mainThread())
            .compose(applyLoading())
    }
}
