package repository.notify

import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.notifyservice.UpdateAppVersionResponseModel
import io.reactivex.rxjava3.core.Observable

/**
 * Sends the app version of a notify id; the use case UpdateAppVersion calls it.
 */
interface UpdateAppVersionApi {
    fun updateAppVersion(notifyId: String, appVersion: String, platform: String): Observable<Resource<UpdateAppVersionResponseModel>>
}
