/*
 * Turns each credential operation into one call on ActivationApi, wrapped by serverCall. Through
 * that wrapper, an offline device gets an error Resource without the service being called, and any
 * answer or failure arrives as a Resource. createKey and sign first build a JSON body from their
 * arguments, while listing and deleting pass their arguments straight to the service. Every
 * mapping here is the identity, so callers receive the service's models unchanged.
 */
package gateway

import api.ActivationApi
import app.credentials.GetAllCredentialsRepository
import app.deletecredential.DeleteCredentialRepository
import app.repository.SignRepository
import com.google.gson.JsonObject
import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.lorraRen.createkey.CreateKeyModel
import com.melrario.authenticator.domain.gate.lorraRen.delete.DeleteCredentialModel
import com.melrario.authenticator.domain.gate.lorraRen.getallcredentials.GetAllCredentialsModel
import com.melrario.authenticator.domain.gate.lorraRen.sign.SignDataModel
import io.reactivex.rxjava3.core.Observable
import lorraren.CreateKeyRepository

/**
 * Repository implementation for the keys and credentials kept on the server: create a key, sign
 * a digest with it, list the credentials a page at a time, delete one.
 */
class RemoteCredentialRepository(
        private val service: ActivationApi
) : CreateKeyRepository, SignRepository, GetAllCredentialsRepository, DeleteCredentialRepository {

    override fun createKey(token: String, rpId: String, fullName: String?, userImage: String?, userId: String, domainId: String?, company: String?, bucketId: String?, serverId: String): Observable<Resource<CreateKeyModel>> {
        val body = JsonObject()
        body.addProperty("rpId", rpId)
        // Gson's addProperty writes JSON null for a null value. Absent optional fields are
        // therefore sent as null rather than left out of the body.
        body.addProperty("fullName", fullName)
        body.addProperty("userImage", userImage)
        body.addProperty("userId", userId)
        body.addProperty("domainId", domainId)
        body.addProperty("company", company)
        body.addProperty("bucketId", bucketId)
        body.addProperty("serverId", serverId)
        // The call is passed as a lambda, so the service is reached only after serverCall finds a
        // connection.
        return serverCall({ service.createKey(token, body) }) { it }
    }

    override fun sign(token: String, credentialId: String, digest: String, hashType: Int): Observable<Resource<SignDataModel>> {
        val body = JsonObject()
        body.addProperty("digest", digest)
        // hashType goes out as a JSON number and digest as the given text. Neither is checked
        // here.
        body.addProperty("hashType", hashType)
        return serverCall({ service.sign(token, credentialId, body) }) { it }
    }

    override fun getAllCredentials(token: String, page: Int): Observable<Resource<GetAllCredentialsModel>> =
            serverCall({ service.getAllCredentials(token, page) }) { it }

    override fun deleteCredential(token: String, credentialId: String): Observable<Resource<DeleteCredentialModel>> =
            serverCall({ service.deleteCredential(token, credentialId) }) { it }
}
