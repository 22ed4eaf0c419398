package gateway

import api.ActivationApi
import app.credentials.GetAllCredentialsRepository
import app.deletecredential.DeleteCredentialRepository
import app.repository.SignRepository
import app.ui.support.applyLoading
import com.google.gson.JsonObject
import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.lorraRen.createkey.CreateKeyModel
import com.melrario.authenticator.domain.gate.lorraRen.delete.DeleteCredentialModel
import com.melrario.authenticator.domain.gate.lorraRen.getallcredentials.GetAllCredentialsModel
import com.melrario.authenticator.domain.gate.lorraRen.sign.SignDataModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import lorraren.CreateKeyRepository
import network.NetworkConnectivity

/**
 * Repository implementation for the keys and credentials kept on the server: create a key, sign
 * a digest with it, list the credentials a page at a time, delete one.
 */
class RemoteCredentialRepository(
        private val service: ActivationApi
) : CreateKeyRepository, SignRepository, GetAllCredentialsRepository, DeleteCredentialRepository {

    /**
     * Offline, the service is never called and the caller gets a Resource.error; otherwise the
     * answer (or its failure) is wrapped as the other repositories wrap theirs.
     */
    private fun <T : Any> call(request: () -> Observable<T>): Observable<Resource<T>> {
        if (!NetworkConnectivity.sharedInstance.isConnected()) {
            return Observable.just(Resource.error(Exception("Internet connection is unavailable.")))
        }
        return request()
                .map { Resource.success(it) }
                .onErrorReturn { Resource.error(it) }
                .subscribeOn(AndroidSchedulers.mainThread())
                .compose(applyLoading())
    }

    override fun createKey(token: String, rpId: String, fullName: String?, userImage: String?, userId: String, domainId: String?, company: String?, bucketId: String?, serverId: String): Observable<Resource<CreateKeyModel>> {
        val body = JsonObject()
        body.addProperty("rpId", rpId)
        body.addProperty("fullName", fullName)
        body.addProperty("userImage", userImage)
        body.addProperty("userId", userId)
        body.addProperty("domainId", domainId)
        body.addProperty("company", company)
        body.addProperty("bucketId", bucketId)
        body.addProperty("serverId", serverId)
        return call { service.createKey(token, body) }
    }

    override fun sign(token: String, credentialId: String, digest: String, hashType: Int): Observable<Resource<SignDataModel>> {
        val body = JsonObject()
        body.addProperty("digest", digest)
        body.addProperty("hashType", hashType)
        return call { service.sign(token, credentialId, body) }
    }

    override fun getAllCredentials(token: String, page: Int): Observable<Resource<GetAllCredentialsModel>> =
            call { service.getAllCredentials(token, page) }

    override fun deleteCredential(token: String, credentialId: String): Observable<Resource<DeleteCredentialModel>> =
            call { service.deleteCredential(token, credentialId) }
}
