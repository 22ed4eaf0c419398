/*
 * Fetches a page of local log data from ActivationApi and wraps every outcome in a Resource, so
 * callers get an error value rather than an Observable error. With no connectivity it returns an
 * immediate error Resource and sends nothing. Otherwise the reply is null-checked and mapped to
 * success, and any failure in the chain becomes Resource.error, with applyLoading composed last.
 */
package app.locallog2

import api.ActivationApi
import app.locallog.FetchLocalVallaTecRepository
import app.ui.support.applyLoading
import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.locallog.FetchLocalVallaTecResponseModel
import network.NetworkConnectivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

class FetchLocalVallaTecRepositoryImpl(
    private val service: ActivationApi
) : FetchLocalVallaTecRepository {

    override fun fetchLocalVallaTec(
        authorization: String,
        cTapRequest: String?,
        pageNumber: Int,
        pageSize: Int
    ): Observable<Resource<FetchLocalVallaTecResponseModel>> {

        // Connectivity is checked when this method is called, not when the Observable is
        // subscribed.
        if (!NetworkConnectivity.isConnected()) {
            return Observable.just(Resource.error(Exception("Internet connection is unavailable.")))
        }

        return service
            .fetchLocalVallaTec(
                auth = authorization,
                pageNumber = pageNumber,
                pageSize = pageSize,
                ctaprequest = cTapRequest
            )
            .doOnNext { checkResponseNotNull(it) }
            .map { toSuccessResource(it) }
            .onErrorReturn { toErrorResource(it) }
            .subscribeOn(AndroidSchedulers.mainThread())
            .compose(applyLoading())
    }

    private fun checkResponseNotNull(responseModel: FetchLocalVallaTecResponseModel?) {
        checkNotNull(responseModel) { "Service response is null." }
    }

    private fun toSuccessResource(responseModel: FetchLocalVallaTecResponseModel) =
        Resource.success(responseModel)
            ?: throw IllegalStateException("Service response is invalid.")

    private fun toErrorResource(throwable: Throwable) =
        Resource.error<FetchLocalVallaTecResponseModel>(throwable)
}
