package status

import api.ActivationApi
import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.account.status.UpgradeResponseModel
import gateway.serverCall
import io.reactivex.rxjava3.core.Observable

/**
 * Repository of an account token's upgrade status (AccountStatusFetcher reads it), despite its name.
 */
class AccountStatusMapper(private val service: ActivationApi) {
    fun fetchUpgradeStatus(token: String): Observable<Resource<UpgradeResponseModel>> =
        serverCall({ service.getUpgradeStatus(token) }) { it }
}
