package verifycode

import com.melrario.authenticator.domain.gate.signWithCode.SignWithCodeResponseModel

/**
 * The answer to signing in with an e-mailed code.
 */
interface VerifyCodeCallback {
    fun onNetworkUnavailable()
    fun onSuccess(data: SignWithCodeResponseModel)
    fun onError(error: VerifyCodeError)
}
