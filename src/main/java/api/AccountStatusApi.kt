/*
 * Wraps ActivationApi's account-status request in serverCall, sending the token as the
 * Authorization header and passing the response through unchanged inside a Resource.
 */
package api

import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.account.status.TokenResponseModel
import gateway.serverCall
import io.reactivex.rxjava3.core.Observable

/**
 * Repository of an account token's status (AccountStatusPresenter reads it).
 */
class AccountStatusApi(private val service: ActivationApi) {
    fun fetchAccountStatus(token: String): Observable<Resource<TokenResponseModel>> =
        serverCall({ service.getAccountStatus(token) }) { it }
}
