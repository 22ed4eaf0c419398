/*
 * Declares one call that takes a token and a credential id and returns an Observable of
 * Resource-wrapped DeleteCredentialModel results.
 */
package app.deletecredential

import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.lorraRen.delete.DeleteCredentialModel
import io.reactivex.rxjava3.core.Observable

/**
 * Deletes a remote credential; DeleteCredentialUseCase calls it.
 */
interface DeleteCredentialRepository {
    fun deleteCredential(token: String, credentialId: String): Observable<Resource<DeleteCredentialModel>>
}
