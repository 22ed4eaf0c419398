package app.validation

import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.validation.ValidationResponseModel
import ve.i_2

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
    fun fetchValidation(token: String): i_2<Resource<ValidationResponseModel>>
}
