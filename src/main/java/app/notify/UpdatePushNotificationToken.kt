package app.notify

import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.notifyservice.UpdatePushNotificationTokenResponseModel
import repository.notify.UpdatePushTokenApi
import io.reactivex.rxjava3.core.Observable

/**
 * Use case for updating the push notification token.
 *
 * @property repository The repository implementation for push token updates.
 */
class UpdatePushNotificationToken(private val repository: UpdatePushTokenApi) {
    /**
     * Executes the use case to update push notification token.
     *
     * @param notifyId The notification ID.
     * @param token The push notification token.
     * @param apiTokenType The type of API token.
     * @return A stream emitting [Resource] wrapping [UpdatePushNotificationTokenResponseModel].
     */
    fun updatePushNotificationToken(
        notifyId: String,
        token: String,
        apiTokenType: Int
    ): Observable<Resource<UpdatePushNotificationTokenResponseModel>> {
        // All three values are forwarded in order. apiTokenType is a raw Int and is not
        // range-checked here, so any value reaches the repository.
        return repository.updatePushNotificationToken(notifyId, token, apiTokenType)
    }
}
