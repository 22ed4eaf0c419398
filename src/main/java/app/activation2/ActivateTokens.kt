package app.activation2

import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.newactivation.AllTokenInfoModel
import com.melrario.authenticator.domain.gate.newactivation.TokenModel
import repository.activation.ActivationInfoApi
import io.reactivex.rxjava3.core.Observable

/**
 * Use case for activating multiple tokens at once.
 *
 * @property repository The repository implementation for batch token activation.
 */
class ActivateTokens(private val repository: ActivationInfoApi) {
    /**
     * Executes the use case to activate multiple tokens.
     *
     * @param activationToken The activation token.
     * @param model List of [TokenModel] containing token information to activate.
     * @return A stream emitting [Resource] wrapping list of [AllTokenInfoModel].
     */
    fun execute(activationToken: String, model: List<TokenModel>): Observable<Resource<List<AllTokenInfoModel>>> {
        // The token and list are forwarded exactly as given. An empty list is not rejected here,
        // so whether it is accepted is decided further down.
        return repository.activateTokens(activationToken, model)
    }
}
