package activation

import com.melrario.authenticator.domain.gate.activation.ActivationModel

/**
 * The answer to the activation of the token of an activation link.
 */
interface ActivationCallback {
    fun onSuccess(activation: ActivationModel?)
    fun onNetworkUnavailable()
    fun onError(error: ActivationError)
}
