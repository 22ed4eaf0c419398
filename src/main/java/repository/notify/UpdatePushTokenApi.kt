package repository.notify

import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.notifyservice.UpdatePushNotificationTokenResponseModel
import io.reactivex.rxjava3.core.Observable

/**
 * Replaces the push token of a notify id; the use case UpdatePushNotificationToken calls it.
 */
interface UpdatePushTokenApi {
    fun updatePushNotificationToken(notifyId: String, token: String, provider: Int): Observable<Resource<UpdatePushNotificationTokenResponseModel>>
}
