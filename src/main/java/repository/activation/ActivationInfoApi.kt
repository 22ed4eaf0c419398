package repository.activation

import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.newactivation.AllTokenInfoModel
import com.melrario.authenticator.domain.gate.newactivation.TokenModel
import io.reactivex.rxjava3.core.Observable

/**
 * Activates the chosen tokens of an activation; ActivateTokens calls it.
 */
interface ActivationInfoApi {
    fun activateTokens(activationToken: String, model: List<TokenModel>): Observable<Resource<List<AllTokenInfoModel>>>
}
