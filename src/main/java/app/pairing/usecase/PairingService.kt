/*
 * Passes pairing requests to a PairingRepository and hands back the repository's Observable of a
 * Resource-wrapped PairingResponseModel unchanged.
 */
package app.pairing.usecase

import io.reactivex.rxjava3.core.Observable
import app.pairing.repository.PairingRepository
import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.fidoHttp.pair.PairingRequestBodyModel
import com.melrario.authenticator.domain.gate.fidoHttp.pair.PairingResponseModel

class PairingService(repository: PairingRepository) {
    private val repository: PairingRepository

    init {
        this.repository = repository
    }

    /**
     * Adds no logic of its own, so errors and threading are whatever the repository's Observable
     * provides.
     */
    fun pair(authorization: String, body: PairingRequestBodyModel): Observable<Resource<PairingResponseModel>> {
        return repository.pair(authorization, body)
    }
}
