/*
 * IndividualTokenSource implements this interface by casting its nullable-model result to the
 * non-null type declared here.
 */
package repository.activation

import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.newactivation.IndividualTokenResponseModel
import io.reactivex.rxjava3.core.Observable

/**
 * Activates an individual personal account; ActivateIndividualToken calls it.
 */
interface IndividualTokenApi {
    fun activateIndividualToken(token: String, firstName: String, lastName: String): Observable<Resource<IndividualTokenResponseModel>>
}
