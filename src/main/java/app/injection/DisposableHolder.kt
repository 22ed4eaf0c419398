/*
 * Gathers RxJava subscriptions in a lazily created CompositeDisposable, so one dispose() call
 * releases them all.
 */
package app.injection

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

class DisposableHolder {

    private var disposables: CompositeDisposable? = null

    fun addDisposable(disposable: Disposable?) {
        if (disposables == null) {
            disposables = CompositeDisposable()
        }
        disposables!!.add(disposable!!)
    }

    fun dispose() {
        if (disposables != null) {
            disposables!!.dispose()
            // Without this reset, later additions would go into a disposed CompositeDisposable,
            // which disposes them at once.
            disposables = null
        }
    }

    fun isActive(): Boolean {
        return disposables != null && !disposables!!.isDisposed
    }

}
