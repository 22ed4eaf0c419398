package status

import api.ActivationApi
import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.account.status.WorkSpaceTokenStatus
import gateway.serverCall
import io.reactivex.rxjava3.core.Observable
import mapper.WorkSpaceTokenStatusMapper

/**
 * Repository of a workspace token's status for this platform and app version
 * (WorkspaceStatusLoader reads it), despite its name.
 */
class WorkspaceStatusMapper(private val service: ActivationApi, private val mapper: WorkSpaceTokenStatusMapper) {
    fun fetchTokenStatus(token: String, platform: String, version: String): Observable<Resource<WorkSpaceTokenStatus>> =
        serverCall({ service.getTokenStatus(token, platform, version) }) { mapper.map(it) }
}
