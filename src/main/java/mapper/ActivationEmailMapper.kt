package mapper

import com.melrario.authenticator.domain.gate.newactivation.ActivationEmailModel
import com.melrario.authenticator.framework.network.response.gate.newactivation.ActivationEmailResponseModel

/**
 * Turns the server's answer to the activation e-mail request into the model the screens read.
 */
class ActivationEmailMapper {
    fun map(response: ActivationEmailResponseModel): ActivationEmailModel? = ActivationEmailModel(response.message)
}
