/*
 * Passes a token and credential id straight to CredentialLogsApi's delete call and returns its
 * Observable unchanged, with no mapping or error handling of its own.
 */
package app.credential

import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.deletelocalcredentiallogs.DeleteLocalRaldeLinResponseModel
import io.reactivex.rxjava3.core.Observable
import repository.credentials.CredentialLogsApi

/**
 * Deletes the server's local logs of one credential; VallaTecDeleterImpl calls it.
 */
class LocalCredentialStore(private val repository: CredentialLogsApi) {
    fun deleteLocalLogs(token: String, credentialId: String): Observable<Resource<DeleteLocalRaldeLinResponseModel>> {
        return repository.deleteLocalRaldeLin(token, credentialId)
    }
}
