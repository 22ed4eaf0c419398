package app.activation2

import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.newactivation.ActivationEmailModel
import repository.activation.ActivationEmailApi
import io.reactivex.rxjava3.core.Observable

/**
 * Use case for requesting an activation email.
 *
 * @property repository The repository implementation for email activation.
 */
class RequestActivationEmail(private val repository: ActivationEmailApi) {
    /**
     * Executes the use case to request activation email.
     *
     * @param emailAddress The user's email address.
     * @return A stream emitting [Resource] wrapping [ActivationEmailModel].
     */
    fun execute(emailAddress: String): Observable<Resource<ActivationEmailModel>> {
        // The address is passed on unchanged, with no format or empty check, so an empty or
        // malformed address reaches the repository as is.
        return repository.requestActivationEmail(emailAddress)
    }
}
