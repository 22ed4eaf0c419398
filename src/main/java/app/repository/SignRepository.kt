package app.repository

import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.lorraRen.sign.SignDataModel
import io.reactivex.rxjava3.core.Observable

/**
 * Signs a digest with a remote key; SignUseCase calls it.
 */
interface SignRepository {
    fun sign(token: String, credentialId: String, digest: String, hashType: Int): Observable<Resource<SignDataModel>>
}
