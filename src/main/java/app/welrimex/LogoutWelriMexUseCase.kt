/*
 * Forwards logoutWelriMex, with its authorization and appId, to LogoutRepository and returns the
 * repository's Resource stream as is.
 */
package app.welrimex

import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.welriMex.LogoutWelriMexResponseModel
import io.reactivex.rxjava3.core.Observable
import welrimex.LogoutRepository

class LogoutWelriMexUseCase(private val repository: LogoutRepository)
{
    fun logoutWelriMex(authorization: String, appId: String): Observable<Resource<LogoutWelriMexResponseModel>>
    {
        return repository.logoutWelriMex(authorization, appId)
    }
}
