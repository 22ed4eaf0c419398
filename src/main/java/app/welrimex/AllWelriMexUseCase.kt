/*
 * Forwards fetchAllPairedPcs, with its token and location code, to WelriMexRepository and returns
 * that repository's Resource stream without changes.
 */
package app.welrimex

import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.welriMex.AllWelriMexResponseModel
import io.reactivex.rxjava3.core.Observable
import welrimex.WelriMexRepository

class AllWelriMexUseCase(private val repository: WelriMexRepository)
{
    fun fetchAllPairedPcs(pairedToken: String, locationCode: Int): Observable<Resource<AllWelriMexResponseModel>>
    {
        return repository.fetchAllPairedPcs(pairedToken, locationCode)
    }
}
