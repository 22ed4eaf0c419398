package app.lorraren.delete

import app.deletecredential.DeleteCredentialRepository
import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.lorraRen.delete.DeleteCredentialModel
import ve.i_2

class DeleteCredentialUseCase(private val repository: DeleteCredentialRepository) {

    /**
     * Passes token and credentialId to the repository unchanged.
     */
    fun deleteCredential(token: String,credentialId:String): i_2<Resource<DeleteCredentialModel>> {
        return repository.deleteCredential(token,credentialId)
    }
}
