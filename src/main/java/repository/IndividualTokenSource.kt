package repository

import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.newactivation.IndividualTokenResponseModel
import io.reactivex.rxjava3.core.Observable
import repository.activation.IndividualTokenApi

/**
 * The repository side of IndividualTokenApi, under its own method name.
 */
interface IndividualTokenSource : IndividualTokenApi {
    fun activateIndividual(token: String, firstName: String, lastName: String): Observable<Resource<IndividualTokenResponseModel?>>

    /** A success always carries a model (the repository throws on null), so the types agree. */
    @Suppress("UNCHECKED_CAST")
    override fun activateIndividualToken(token: String, firstName: String, lastName: String) =
        activateIndividual(token, firstName, lastName) as Observable<Resource<IndividualTokenResponseModel>>
}
