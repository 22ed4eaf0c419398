package repository

import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.welriMex.AllWelriMexResponseModel
import io.reactivex.rxjava3.core.Observable

/**
 * The repository side of welrimex.WelriMexRepository, under its own method name.
 */
interface WelriMexRepository : welrimex.WelriMexRepository {
    fun getPairedPcs(pairedToken: String, page: Int): Observable<Resource<AllWelriMexResponseModel>>

    override fun fetchAllPairedPcs(pairedToken: String, page: Int) = getPairedPcs(pairedToken, page)
}
