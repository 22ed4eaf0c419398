package app.validation

import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.validation.ValidationResponseModel
import io.reactivex.rxjava3.core.Observable

/**
 * Use case for validating token information.
 *
 * Delegates to the [ValidationSource] for data operations.
 *
 * @property dataSource The data source implementation for validation.
 */
class ValidationUseCase(private val dataSource: ValidationSource) {
    /**
     * Validates a token and retrieves its validation information.
     *
     * @param token The token identifier to validate.
     * @return A stream emitting [Resource] wrapping [ValidationResponseModel].
     * @see ValidationSource.fetchValidation
     */
    fun validateToken(token: String): Observable<Resource<ValidationResponseModel>> {
        // This delegates with no caching or checks. Every call invokes fetchValidation again, and
        // an empty token is passed on unchanged.
        return dataSource.fetchValidation(token)
    }

}
