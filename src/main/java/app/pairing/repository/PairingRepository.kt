package app.pairing.repository

import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.fidoHttp.pair.PairingRequestBodyModel
import com.melrario.authenticator.domain.gate.fidoHttp.pair.PairingResponseModel
import io.reactivex.rxjava3.core.Observable

/**
 * Pairs with a computer from its QR value; the use case app.pairing.usecase.PairingService calls it.
 */
interface PairingRepository {
    fun pair(authorization: String, body: PairingRequestBodyModel): Observable<Resource<PairingResponseModel>>
}
