package app.lorraren.list

import app.credentials.GetAllCredentialsRepository
import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.lorraRen.getallcredentials.GetAllCredentialsModel
import ve.i_2

/**
 * Forwards the token and page number to the repository without validation or paging logic.
 */
class GetAllCredentialsUseCase constructor(private val getAllCredentialsRepository: GetAllCredentialsRepository) {

    fun getAllCredentials(token: String,pageNumber:Int): i_2<Resource<GetAllCredentialsModel>> {
        return getAllCredentialsRepository.getAllCredentials(token,pageNumber)
    }
}
