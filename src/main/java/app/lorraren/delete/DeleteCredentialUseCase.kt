/*
 * Passes the token and credential id straight to the repository and returns its Observable
 * unchanged, leaving network and error handling to the repository.
 */
package app.lorraren.delete

import app.deletecredential.DeleteCredentialRepository
import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.lorraRen.delete.DeleteCredentialModel
import io.reactivex.rxjava3.core.Observable

class DeleteCredentialUseCase(private val repository: DeleteCredentialRepository) {

    fun deleteCredential(token: String,credentialId:String): Observable<Resource<DeleteCredentialModel>> {
        return repository.deleteCredential(token,credentialId)
    }
}
