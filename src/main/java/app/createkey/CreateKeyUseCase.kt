/*
 * Hands a key-creation request straight to CreateKeyRepository and returns the repository's
 * Resource stream without adding steps.
 */
package app.createkey

import lorraren.CreateKeyRepository
import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.lorraRen.createkey.CreateKeyModel
import io.reactivex.rxjava3.core.Observable

class CreateKeyUseCase(private val createKeyRepository: CreateKeyRepository)
{
    fun createKey(
        token: String,
        rpId: String,
        fullName: String?,
        userImage: String?,
        userId: String,
        domainId: String?,
        company: String?,
        bucketId: String?,
        serverId: String): Observable<Resource<CreateKeyModel>>
    {
        // All nine arguments pass through in the same order, and the nullable ones pass through
        // unchanged.
        return createKeyRepository.createKey(token, rpId, fullName, userImage, userId, domainId, company, bucketId, serverId)
    }


}
