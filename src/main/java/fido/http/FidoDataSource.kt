package fido.http

import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.fidoHttp.acknowledge.HttpFidoRequestModel
import com.melrario.authenticator.domain.gate.fidoHttp.acknowledge.HttpFidoResponseModel
import io.reactivex.rxjava3.core.Observable

/**
 * Sends the framed answer to a pushed FIDO request back to the paired computer; fido.FidoAcknowledgeService implements it.
 */
interface FidoDataSource {
    fun acknowledge(authorization: String, body: HttpFidoRequestModel): Observable<Resource<HttpFidoResponseModel>>
}
