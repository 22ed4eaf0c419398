/*
 * Pairs through FidoHttpService and reports the outcome as a stream of Resource values. When the
 * device is offline, pair returns a single error Resource at once and never calls the service.
 * Otherwise the reply is checked for null and wrapped as a success, and any failure becomes an
 * error Resource. The work is subscribed on the computation scheduler, and a loading Resource is
 * placed first.
 */
package app.pairing.data

import api.FidoHttpService
import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.fidoHttp.pair.PairingRequestBodyModel
import com.melrario.authenticator.domain.gate.fidoHttp.pair.PairingResponseModel
import app.schedulers.Schedulers
import app.ui.support.applyLoading
import network.NetworkConnectivity
import pairing.PairingService
import io.reactivex.rxjava3.core.Observable

class PairingRepositoryImpl(
    private val service: FidoHttpService
) : PairingService {

    override fun pair(
        authorization: String,
        body: PairingRequestBodyModel
    ): Observable<Resource<PairingResponseModel>> {
        // Connectivity is checked when pair is called, not when the result is subscribed, and the
        // offline path emits no loading item.
        if (!NetworkConnectivity.instance.isConnected()) {
            val errorObservable = Observable.just(
                Resource.error<PairingResponseModel>(
                    Exception("Internet connection is unavailable.")
                )
            )
            return errorObservable
        }

        return service.pair(authorization, body)
            .doOnNext(::requireModel)
            .map(::toSuccessResource)
            .onErrorReturn(::toErrorResource)
            .subscribeOn(Schedulers.getComputationScheduler())
            .compose(applyLoading())
    }

    private fun requireModel(model: PairingResponseModel?) {
        checkNotNull(model) { "Service response is null." }
    }

    private fun toSuccessResource(model: PairingResponseModel?): Resource<PairingResponseModel> {
        return checkNotNull(model?.let { Resource.success(it) }) { "Service response is invalid." }
    }

    private fun toErrorResource(throwable: Throwable): Resource<PairingResponseModel> {
        return Resource.error(throwable)
    }
}
