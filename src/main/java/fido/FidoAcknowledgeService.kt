/*
 * Acknowledges a FIDO operation over HTTP and wraps the reply in a Resource stream. With no
 * network it emits one error Resource at once. Otherwise the service call is subscribed on the io
 * scheduler, and a null or failed response becomes an error Resource rather than a stream error.
 * applyLoading is composed on last.
 */
package fido

import io.reactivex.rxjava3.schedulers.Schedulers
import api.FidoHttpService
import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.fidoHttp.acknowledge.HttpFidoRequestModel
import com.melrario.authenticator.domain.gate.fidoHttp.acknowledge.HttpFidoResponseModel
import app.ui.support.applyLoading
import fido.http.FidoDataSource
import network.NetworkConnectivity
import okhttp3.logging.HttpLoggingInterceptor

class FidoAcknowledgeService(
    private val service: FidoHttpService
) : FidoDataSource {

    override fun acknowledge(
        authorization: String,
        body: HttpFidoRequestModel
    ): io.reactivex.rxjava3.core.Observable<Resource<HttpFidoResponseModel>> {

        // Built and configured, but never used
        HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY)

        // The offline branch skips applyLoading and the io scheduler, so it emits synchronously on
        // the subscriber's thread.
        return if (!NetworkConnectivity.isConnected()) {
            io.reactivex.rxjava3.core.Observable.just(
                Resource.error(Exception("Internet connection is unavailable."))
            )
        } else service.httpFidoAcknowledge(authorization, body)
            .doOnNext { model -> validateResponse(model) }
            .map { model -> toResource(model) }
            .onErrorReturn { e -> toErrorResource(e) }
            .subscribeOn(Schedulers.io())
            .compose(applyLoading())
    }

    private fun validateResponse(model: HttpFidoResponseModel?) {
        // A null model throws IllegalStateException here, and onErrorReturn turns it into an error
        // Resource.
        checkNotNull(model) { "Service response is null." }
    }

    private fun toResource(model: HttpFidoResponseModel?): Resource<HttpFidoResponseModel> {
        return model
            ?.let { Resource.success(it) }
            ?: throw IllegalStateException("Service response is invalid.")
    }

    private fun toErrorResource(e: Throwable): Resource<HttpFidoResponseModel> {
        return Resource.error(e)
    }
}
