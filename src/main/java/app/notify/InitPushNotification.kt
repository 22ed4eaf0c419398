package app.notify

import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.notifyservice.InitNewPushNotificationResponseModel
import repository.notify.InitPushApi
import io.reactivex.rxjava3.core.Observable

/**
 * Use case for initializing push notification service.
 *
 * @property repository The repository implementation for push notification initialization.
 */
class InitPushNotification(private val repository: InitPushApi) {
    /**
     * Executes the use case to initialize push notification service.
     *
     * @param appVersion The application version.
     * @param platform The platform type.
     * @param token The push notification token.
     * @param headerNotifyId The notification ID.
     * @return A stream emitting [Resource] wrapping [InitNewPushNotificationResponseModel].
     */
    fun initPushNotification(
        appVersion: String,
        platform: String,
        token: String,
        headerNotifyId: Int
    ): Observable<Resource<InitNewPushNotificationResponseModel>> {
        // Arguments are forwarded in the same order. Unlike the other notify use cases, which take
        // the notify ID as a String, headerNotifyId is an Int here.
        return repository.initPushNotification(appVersion, platform, token, headerNotifyId)
    }
}
