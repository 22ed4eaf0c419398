package activation

import com.melrario.authenticator.domain.gate.newactivation.IndividualTokenResponseModel

/**
 * The answer to an individual (personal) token activation. The code is the HTTP status, or null
 * for a failure that isn't HTTP.
 */
interface IndividualActivationCallback {
    fun onSuccess(data: IndividualTokenResponseModel)
    fun onNetworkFailure()
    fun onError(code: Int?)
}
