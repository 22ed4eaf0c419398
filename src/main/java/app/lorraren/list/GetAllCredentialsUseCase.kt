/*
 * Forwards the token and page number to the repository and returns its Observable of Resource
 * unchanged, leaving paging and error handling to the repository.
 */
package app.lorraren.list

import app.credentials.GetAllCredentialsRepository
import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.lorraRen.getallcredentials.GetAllCredentialsModel
import io.reactivex.rxjava3.core.Observable

class GetAllCredentialsUseCase constructor(private val getAllCredentialsRepository: GetAllCredentialsRepository) {

    fun getAllCredentials(token: String,pageNumber:Int): Observable<Resource<GetAllCredentialsModel>> {
        return getAllCredentialsRepository.getAllCredentials(token,pageNumber)
    }
}
