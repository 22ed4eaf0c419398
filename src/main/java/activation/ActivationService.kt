package activation

import com.melrario.authenticator.domain.gate.activation.ActivationModel
import com.melrario.authenticator.domain.gate.newactivation.AllTokenInfoModel
import com.melrario.authenticator.domain.gate.newactivation.TokenModel
import token.info.TokenInfoCallback
import token.info.TokenInfoPresenter
import tokens.TokenCallback
import tokens.TokenFetcherImpl

/**
 * Activates the token of an activation link: the link's tokens are fetched (TokenFetcherImpl) and
 * activated (TokenInfoPresenter), and the first one activated is the answer. A 403 means the link
 * is no longer valid.
 */
class ActivationService {

    fun activate(token: String, callback: ActivationCallback) {
        TokenFetcherImpl().fetchTokens(token, object : TokenCallback {
            override fun onSuccess(tokens: List<TokenModel>) {
                if (tokens.isEmpty()) {
                    callback.onError(ActivationError.OTHER_EXCEPTION)
                    return
                }
                TokenInfoPresenter().fetchAllTokens(token, tokens, object : TokenInfoCallback {
                    override fun onError(status: Int?) = callback.onError(errorOf(status))

                    override fun onNetworkUnavailable() = callback.onNetworkUnavailable()

                    override fun onSuccess(tokenList: List<AllTokenInfoModel>) {
                        if (tokenList.isEmpty()) callback.onError(ActivationError.OTHER_EXCEPTION)
                        else callback.onSuccess(toActivationModel(tokenList[0]))
                    }
                })
            }

            override fun onError(errorCode: Int?) = callback.onError(errorOf(errorCode))

            override fun onNetworkUnavailable() = callback.onNetworkUnavailable()
        })
    }

    private fun errorOf(status: Int?) =
        if (status == 403) ActivationError.INVALID_TOKEN else ActivationError.OTHER_EXCEPTION

    /**
     * The activation answer carries no credential count, so a newly activated token has 0.
     */
    private fun toActivationModel(info: AllTokenInfoModel) = ActivationModel(
        info.token, info._id, info.status, info.statusInfo, info.workspace, info.firstName, info.lastName,
        info.id, 0, info.cryptoCounter, info.tokenPolicy
    )
}
