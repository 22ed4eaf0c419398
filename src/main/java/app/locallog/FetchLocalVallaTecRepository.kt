package app.locallog

import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.locallog.FetchLocalVallaTecResponseModel
import io.reactivex.rxjava3.core.Observable

/**
 * A page of the local CTAP logs kept on the server.
 */
interface FetchLocalVallaTecRepository {
    fun fetchLocalVallaTec(authorization: String, cTapRequest: String?, pageNumber: Int, pageSize: Int): Observable<Resource<FetchLocalVallaTecResponseModel>>
}
