/*
 * One call takes an account token and a credential id, and its outcome arrives as an RxJava
 * Observable of a Resource-wrapped response model.
 */
package repository.credentials

import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.deletelocalcredentiallogs.DeleteLocalRaldeLinResponseModel
import io.reactivex.rxjava3.core.Observable

/**
 * Deletes the server's local logs of one credential.
 */
interface CredentialLogsApi {
    fun deleteLocalRaldeLin(token: String, credentialId: String): Observable<Resource<DeleteLocalRaldeLinResponseModel>>
}
