package repository.notify

import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.notifyservice.UpdateNotifyIdResponseModel
import io.reactivex.rxjava3.core.Observable

/**
 * Binds a notify id to the account token; the use case UpdateNotifyId calls it.
 */
interface UpdateNotifyIdApi {
    fun updateNotifyId(authorization: String, notifyId: String): Observable<Resource<UpdateNotifyIdResponseModel>>
}
