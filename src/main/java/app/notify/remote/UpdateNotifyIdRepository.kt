/*
 * Sends a new notifyId to the activation API under the caller's authorization value and reports
 * the outcome as a stream of Resource values. Only the notifyId goes into a JSON body; the
 * authorization is passed to the call on its own. It uses the same connectivity check and
 * null-check, success-wrapping and error-recovery chain as the other notify repositories.
 */
package app.notify.remote

import api.ActivationApi
import com.google.gson.JsonObject
import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.notifyservice.UpdateNotifyIdResponseModel
import datasource.UpdateNotifyIdDataSource
import network.NetworkConnectivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import app.ui.support.applyLoading
import io.reactivex.rxjava3.core.Observable

class UpdateNotifyIdRepository(private val service: ActivationApi) :
    UpdateNotifyIdDataSource {

    private fun requireNonNullResponse(response: UpdateNotifyIdResponseModel?) {
        if (response == null) {
            throw IllegalStateException("Service response is null.")
        }
    }

    private fun toSuccessResource(response: UpdateNotifyIdResponseModel): Resource<UpdateNotifyIdResponseModel> {
        return Resource.success(response)
    }


    private fun toErrorResource(error: Throwable): Resource<UpdateNotifyIdResponseModel> {
        return Resource.error(error)
    }

    override fun updateNotifyId(
        authorization: String,
        notifyId: String,
    ): Observable<Resource<UpdateNotifyIdResponseModel>> {

        // The body holds a single "notifyId" property. It is built before the connectivity check,
        // so it is discarded when offline.
        val updateNotifyIdJson = JsonObject()
        updateNotifyIdJson.addProperty("notifyId",notifyId)

        if (!NetworkConnectivity.isConnected()) {
            return Observable.just(
                Resource.error(
                    Exception(
                        "Internet connection is unavailable."
                    )
                )
            )
        }
        // requireNonNullResponse throws for a null response, and onErrorReturn below turns that
        // exception, like any service error, into an error Resource.
        return service.updateNotifyId(
            authorization,
            updateNotifyIdJson

        )
            .doOnNext(this::requireNonNullResponse)
            .map(this::toSuccessResource)
            .onErrorReturn(this::toErrorResource)
            .subscribeOn(AndroidSchedulers.mainThread())
            .compose(applyLoading())
    }
}
