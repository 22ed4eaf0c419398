/*
 * Passes a sign request (token, credential id, digest and hash type) straight to SignRepository
 * and returns its Observable of a Resource-wrapped SignDataModel unchanged.
 */
package app.sign

import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.lorraRen.sign.SignDataModel
import app.repository.SignRepository
import io.reactivex.rxjava3.core.Observable

class SignUseCase(private val signRepository: SignRepository) {

    fun sign(token: String, credentialId: String, digest: String, hashType: Int): Observable<Resource<SignDataModel>> {
        return signRepository.sign(token, credentialId, digest, hashType)
    }
}
