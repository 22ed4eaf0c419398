/*
 * Hands the token unchanged to ValidationUseCase.validateToken and returns its stream of resources
 * as it is, with no scheduling or error handling added.
 */
package validationapi

import app.validation.ValidationUseCase
import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.validation.ValidationResponseModel
import io.reactivex.rxjava3.core.Observable

/**
 * The name TokenValidator gives ValidationUseCase.
 */
class ValidationService(private val useCase: ValidationUseCase) {
    fun validate(token: String): Observable<Resource<ValidationResponseModel>> = useCase.validateToken(token)
}
