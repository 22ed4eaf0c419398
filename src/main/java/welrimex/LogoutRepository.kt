package welrimex

import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.welriMex.LogoutWelriMexResponseModel
import io.reactivex.rxjava3.core.Observable

/**
 * Logs out one paired computer; LogoutWelriMexUseCase calls it.
 */
interface LogoutRepository {
    fun logoutWelriMex(authorization: String, appId: String): Observable<Resource<LogoutWelriMexResponseModel>>
}
