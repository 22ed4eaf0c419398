/*
 * Rx helpers that put a loading Resource ahead of a Resource stream.
 */
package app.ui.support

import com.melrario.authenticator.domain.Resource
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableTransformer

fun <T> applyLoading(): ObservableTransformer<Resource<T>, Resource<T>> {
    return ObservableTransformer { upstream ->
        upstream.startWithLoading()
    }
}

/** The name the pairing repositories use for applyLoading. */
fun <T> loadingTransformer(): ObservableTransformer<Resource<T>, Resource<T>> = applyLoading()

private fun <T> Observable<Resource<T>>.startWithLoading(): Observable<Resource<T>> {
    // Observable.just emits the loading item and completes, so concatWith subscribes to the
    // upstream only after that.
    return Observable.just(Resource.loading<T>()).concatWith(this)
}
