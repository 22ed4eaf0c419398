package app.credentials

import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.lorraRen.getallcredentials.GetAllCredentialsModel
import io.reactivex.rxjava3.core.Observable

/**
 * A page of the remote credentials; GetAllCredentialsUseCase calls it.
 */
interface GetAllCredentialsRepository {
    fun getAllCredentials(token: String, page: Int): Observable<Resource<GetAllCredentialsModel>>
}
