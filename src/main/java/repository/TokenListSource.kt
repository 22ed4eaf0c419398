package repository

import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.newactivation.TokenModel
import io.reactivex.rxjava3.core.Observable
import repository.activation.TokenListApi

/**
 * The repository side of TokenListApi, under its own method name.
 */
interface TokenListSource : TokenListApi {
    fun getTokens(activationToken: String): Observable<Resource<List<TokenModel>>>

    override fun fetchActivationTokens(activationToken: String) = getTokens(activationToken)
}
