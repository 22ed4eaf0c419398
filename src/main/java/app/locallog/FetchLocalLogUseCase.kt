package app.locallog

import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.locallog.FetchLocalVallaTecResponseModel
import io.reactivex.rxjava3.core.Observable

/**
 * Fetches a page of the local CTAP logs kept on the server; FetchLogsImpl calls it.
 */
class FetchLocalLogUseCase(private val repository: FetchLocalVallaTecRepository) {
    fun fetchLocalLog(token: String, ctapRequest: String?, page: Int, size: Int): Observable<Resource<FetchLocalVallaTecResponseModel>> {
        return repository.fetchLocalVallaTec(token, ctapRequest, page, size)
    }
}
