package app.activation2

import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.newactivation.TokenModel
import repository.activation.TokenListApi
import io.reactivex.rxjava3.core.Observable

/**
 * Use case for fetching tokens to be activated.
 *
 * @property repository The repository implementation for fetching activation tokens.
 */
class FetchActivationTokens(private val repository: TokenListApi) {
    /**
     * Executes the use case to fetch tokens for activation.
     *
     * @param activationToken The activation token.
     * @return A stream emitting [Resource] wrapping list of [TokenModel].
     */
    fun execute(activationToken: String): Observable<Resource<List<TokenModel>>> {
        // Both the stream and the result come straight from the repository. An empty activation
        // token is not checked or rejected before it is forwarded.
        return repository.fetchActivationTokens(activationToken)
    }
}
