/*
 * Declares one paged fetch of paired computers for a pairing token, with the result wrapped in a
 * Resource.
 */
package welrimex

import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.welriMex.AllWelriMexResponseModel
import io.reactivex.rxjava3.core.Observable

/**
 * Lists the paired computers; AllWelriMexUseCase calls it.
 */
interface WelriMexRepository {
    fun fetchAllPairedPcs(pairedToken: String, page: Int): Observable<Resource<AllWelriMexResponseModel>>
}
