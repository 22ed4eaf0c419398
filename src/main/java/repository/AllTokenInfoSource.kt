/*
 * Lets a repository serve ActivationInfoApi by implementing only getAllTokenInfo, which the
 * interface's activateTokens delegates to.
 */
package repository

import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.newactivation.AllTokenInfoModel
import com.melrario.authenticator.domain.gate.newactivation.TokenModel
import io.reactivex.rxjava3.core.Observable
import repository.activation.ActivationInfoApi

/**
 * The repository side of ActivationInfoApi, under its own method name.
 */
interface AllTokenInfoSource : ActivationInfoApi {
    fun getAllTokenInfo(activationToken: String, model: List<TokenModel>): Observable<Resource<List<AllTokenInfoModel>>>

    /**
     * Both arguments pass through unchanged and getAllTokenInfo's observable is returned as is, so
     * the two names give the same result.
     */
    override fun activateTokens(activationToken: String, model: List<TokenModel>) = getAllTokenInfo(activationToken, model)
}
