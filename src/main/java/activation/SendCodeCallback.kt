package activation

import com.melrario.authenticator.domain.gate.newactivation.ActivationEmailModel

/**
 * The answer to an activation e-mail request.
 */
interface SendCodeCallback {
    fun onSuccess(result: ActivationEmailModel)
    fun onFailure()
    fun onNetworkError()
}
