/*
 * Sends a notify-id update through the injected UpdateNotifyId and turns each emitted Resource
 * into a callback. A network check runs first and stops at onNetworkUnavailable when offline.
 * Otherwise the stream is observed on the computation scheduler, so callbacks arrive off the main
 * thread, and its subscription goes into the injected DisposableHolder.
 */
package app.notifyservice

import io.reactivex.rxjava3.schedulers.Schedulers
import app.injection.DisposableHolder
import app.logging.AppLogger
import app.logging.LogCategory
import app.logging.LogLevel
import app.logging.LogSubCategory
import app.notify.UpdateNotifyId
import com.melrario.authenticator.app.App
import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.Status
import com.melrario.authenticator.domain.gate.notifyservice.UpdateNotifyIdResponseModel
import javax.inject.Inject
import network.NetworkConnectivity

class NotifyIdUpdaterImpl : NotifyIdUpdater {
    val TAG = NotifyIdUpdaterImpl::class.java.simpleName
    @Inject
    internal lateinit var updateNotifyId: UpdateNotifyId
    @Inject
    internal lateinit var compositeDisposable: DisposableHolder

    init {
        // The app component fills both injected fields during construction, so they can be used as
        // soon as the constructor returns.
        App.getComponent().inject(this)
    }

    private fun handleResult(resource: Resource<UpdateNotifyIdResponseModel>, callBack: NotifyIdUpdateCallback) {
        // LOADING is only logged and never reaches the callback; SUCCESS and ERROR each call it
        // once per emission.
        when (resource.status) {
            Status.LOADING -> AppLogger.logWarning(TAG, "Updating notifyId")
            Status.SUCCESS -> notifySuccess(resource.data as UpdateNotifyIdResponseModel, callBack)
            Status.ERROR -> notifyError(resource.error, callBack)
        }
    }

    private fun notifySuccess(updateNotifyIdVM: UpdateNotifyIdResponseModel, callBack: NotifyIdUpdateCallback) {
        callBack.onSuccess(updateNotifyIdVM)
    }

    private fun notifyError(e: Throwable?, callBack: NotifyIdUpdateCallback) {
        callBack.onError()
    }

    override fun updateNotifyId(authorization: String, notifyId: String, callBack: NotifyIdUpdateCallback) {
        if (!NetworkConnectivity.isConnected()) {
            AppLogger.logDebugEvent(LogLevel.LOG, LogCategory.SERVER_CALL,
                    LogSubCategory.PUSH_NOTIFICATION, "Network Unavailable")
            callBack.onNetworkUnavailable()
            return
        }
        val disposable = updateNotifyId.updateNotifyId(authorization, notifyId)
                .observeOn(Schedulers.computation())
                .subscribe { resource -> handleResult(resource, callBack) }
        compositeDisposable.addDisposable(disposable)
    }
}
