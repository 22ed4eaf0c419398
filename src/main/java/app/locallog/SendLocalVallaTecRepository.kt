package app.locallog

import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.locallog.SendLocalVallaTecResponsModel
import io.reactivex.rxjava3.core.Observable

/**
 * Sends one local CTAP log to the server.
 */
interface SendLocalVallaTecRepository {
    fun sendLocalVallaTec(authorization: String, credentialId: String, ctapRequest: String): Observable<Resource<SendLocalVallaTecResponsModel>>
}
