package app.notify

import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.notifyservice.UpdateNotifyIdResponseModel
import repository.notify.UpdateNotifyIdApi
import io.reactivex.rxjava3.core.Observable

/**
 * Use case for updating the notification identifier.
 *
 * @property repository The repository implementation for notification ID updates.
 */
class UpdateNotifyId(private val repository: UpdateNotifyIdApi) {
    /**
     * Executes the use case to update notification ID.
     *
     * @param authorization The authorization value.
     * @param notifyId The notification identifier.
     * @return A stream emitting [Resource] wrapping [UpdateNotifyIdResponseModel].
     */
    fun updateNotifyId(
        authorization: String,
        notifyId: String
    ): Observable<Resource<UpdateNotifyIdResponseModel>> {
        // Both values are forwarded unchanged. An empty authorization or notifyId is not rejected
        // before the repository call.
        return repository.updateNotifyId(authorization, notifyId)
    }
}
