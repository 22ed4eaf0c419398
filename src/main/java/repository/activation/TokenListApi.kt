package repository.activation

import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.newactivation.TokenModel
import io.reactivex.rxjava3.core.Observable

/**
 * Lists the tokens of an activation; FetchActivationTokens calls it.
 */
interface TokenListApi {
    fun fetchActivationTokens(activationToken: String): Observable<Resource<List<TokenModel>>>
}
