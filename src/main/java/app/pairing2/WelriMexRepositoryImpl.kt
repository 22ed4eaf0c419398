/*
 * Loads one page of paired PCs for a paired token as a stream of Resource values. The connectivity
 * check runs at call time, returning a single error Resource when offline. Otherwise a null
 * response or failed request ends up as an error Resource through onErrorReturn rather than an
 * error signal, and loadingTransformer wraps the result.
 */
package app.pairing2

import api.FidoHttpService
import app.ui.support.loadingTransformer
import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.welriMex.AllWelriMexResponseModel
import network.NetworkConnectivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import repository.WelriMexRepository
import io.reactivex.rxjava3.core.Observable

class WelriMexRepositoryImpl(
    private val service: FidoHttpService
) : WelriMexRepository {

    override fun getPairedPcs(pairedToken: String, page: Int): Observable<Resource<AllWelriMexResponseModel>> =
        if (NetworkConnectivity.instance.isConnected()) {
            service.getAllPairedPcs(pairedToken, page)
                .doOnNext { requireNotNullServiceResponse(it) }
                .map { validatedServiceResponseToResource(it) }
                .onErrorReturn { Resource.error(it) }
                .subscribeOn(AndroidSchedulers.mainThread())
                .compose(loadingTransformer())
        } else {
            // Created eagerly, so each subscriber receives the same error Resource.
            Observable.just(Resource.error(Exception("Internet connection is unavailable.")))
        }

    /**
     * Throwing here lets onErrorReturn report the null body as an error Resource.
     */
    private fun requireNotNullServiceResponse(serviceResponse: AllWelriMexResponseModel?): AllWelriMexResponseModel {
        if (serviceResponse == null) {
            error("Service response is null.")
        } else {
            return serviceResponse
        }
    }

    /**
     * Wraps the checked page response in a success Resource.
     */
    private fun validatedServiceResponseToResource(validatedServiceResponse: AllWelriMexResponseModel): Resource<AllWelriMexResponseModel> {
        return Resource.success(
            validatedServiceResponse
        ) ?: error("Service response is invalid.")
    }
}
