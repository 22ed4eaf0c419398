package app.activation2

import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.newactivation.IndividualTokenResponseModel
import repository.activation.IndividualTokenApi
import io.reactivex.rxjava3.core.Observable

/**
 * Use case for activating a specific individual token.
 *
 * @property repository The repository implementation for individual token activation.
 */
class ActivateIndividualToken(private val repository: IndividualTokenApi) {
    /**
     * Executes the use case to activate an individual token.
     *
     * @param token The token to activate.
     * @param firstName User's first name.
     * @param lastName User's last name.
     * @return A stream emitting [Resource] wrapping [IndividualTokenResponseModel].
     */
    fun execute(token: String, firstName: String, lastName: String): Observable<Resource<IndividualTokenResponseModel>> {
        // Arguments keep the same order as the repository call. Empty first or last names are not
        // rejected here, so any name validation happens elsewhere.
        return repository.activateIndividualToken(token, firstName, lastName)
    }
}
