package repository.notify

import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.notifyservice.InitNewPushNotificationResponseModel
import io.reactivex.rxjava3.core.Observable

/**
 * Registers a push token on the server; the use case InitPushNotification calls it.
 */
interface InitPushApi {
    fun initPushNotification(appVersion: String, platform: String, token: String, provider: Int): Observable<Resource<InitNewPushNotificationResponseModel>>
}
