/*
 * A single call that asks the server to create a key, with the user's details and server ids, and
 * emits the outcome wrapped in Resource as an RxJava Observable.
 */
package lorraren

import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.lorraRen.createkey.CreateKeyModel
import io.reactivex.rxjava3.core.Observable

/**
 * Creates a key on the server; CreateKeyUseCase calls it.
 */
interface CreateKeyRepository {
    fun createKey(token: String, rpId: String, fullName: String?, userImage: String?, userId: String, domainId: String?, company: String?, bucketId: String?, serverId: String): Observable<Resource<CreateKeyModel>>
}
