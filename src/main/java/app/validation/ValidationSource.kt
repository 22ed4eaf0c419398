package app.validation

import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.validation.ValidationResponseModel
import io.reactivex.rxjava3.core.Observable

/**
 * Interface for validation data source implementations.
 *
 * Defines the contract for fetching validation information.
 */
interface ValidationSource {
    /**
     * Fetches validation information for a token.
     *
     * @param token The token identifier to validate.
     * @return A stream emitting [Resource] wrapping [ValidationResponseModel].
     */
    fun fetchValidation(token: String): Observable<Resource<ValidationResponseModel>>
}
