package app.activation2

import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.signWithCode.SignWithCodeResponseModel
import repository.activation.SignWithCodeApi
import io.reactivex.rxjava3.core.Observable

/**
 * Use case for signing in with a code.
 *
 * @property repository The repository implementation for sign in with code.
 */
class SignWithCode(private val repository: SignWithCodeApi) {
    /**
     * Executes the use case to sign in with a code.
     *
     * @param emailAddress The user's email address.
     * @param code The code entered by the user.
     * @return A stream emitting [Resource] wrapping [SignWithCodeResponseModel].
     */
    fun execute(emailAddress: String, code: Int): Observable<Resource<SignWithCodeResponseModel?>> {
        // The code is an Int, so any leading zeros the user typed are already gone when it reaches
        // the repository.
        return repository.signWithCode(emailAddress, code)
    }
}
