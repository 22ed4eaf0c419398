package gateway

import api.ActivationApi
import app.ui.support.applyLoading
import com.melrario.authenticator.domain.Resource
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import network.NetworkConnectivity

/**
 * The wrapping the account status and remote credential repositories share: offline, the service is never called and
 * the caller gets a Resource.error; otherwise the answer or its failure becomes a Resource.
 */
internal fun <T : Any, R : Any> serverCall(request: () -> Observable<T>, map: (T) -> R): Observable<Resource<R>> {
    if (!NetworkConnectivity.sharedInstance.isConnected()) {
        return Observable.just(Resource.error(Exception("Internet connection is unavailable.")))
    }
    return request()
            .map { Resource.success(map(it)) }
            .onErrorReturn { Resource.error(it) }
            .subscribeOn(AndroidSchedulers.mainThread())
            .compose(applyLoading())
}
