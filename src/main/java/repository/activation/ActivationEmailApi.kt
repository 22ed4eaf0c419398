package repository.activation

import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.newactivation.ActivationEmailModel
import io.reactivex.rxjava3.core.Observable

/**
 * Asks the server to send the activation e-mail; RequestActivationEmail calls it.
 */
interface ActivationEmailApi {
    fun requestActivationEmail(emailAddress: String): Observable<Resource<ActivationEmailModel>>
}
