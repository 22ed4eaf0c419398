/*
 * Receives the outcome of a notify-id update: the response model, a failure, or no network.
 */
package app.notifyservice

import com.melrario.authenticator.domain.gate.notifyservice.UpdateNotifyIdResponseModel

interface NotifyIdUpdateCallback {
    fun onSuccess(hubNotifyIdVM: UpdateNotifyIdResponseModel)

    fun onError()

    fun onNetworkUnavailable()
}
