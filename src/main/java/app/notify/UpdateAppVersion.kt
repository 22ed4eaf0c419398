package app.notify

import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.notifyservice.UpdateAppVersionResponseModel
import repository.notify.UpdateAppVersionApi
import io.reactivex.rxjava3.core.Observable

/**
 * Use case for updating the application version on the server.
 *
 * @property repository The repository implementation for app version updates.
 */
class UpdateAppVersion(private val repository: UpdateAppVersionApi) {
    /**
     * Executes the use case to update app version.
     *
     * @param notifyId The notification ID for push notifications.
     * @param appVersion The application version.
     * @param platform The platform type.
     * @return A stream emitting [Resource] wrapping [UpdateAppVersionResponseModel].
     */
    fun updateAppVersion(
        notifyId: String,
        appVersion: String,
        platform: String
    ): Observable<Resource<UpdateAppVersionResponseModel>> {
        // The argument order differs from InitPushNotification, with notifyId first and then
        // appVersion and platform. Keep the order matched to the repository signature.
        return repository.updateAppVersion(notifyId, appVersion, platform)
    }
}
