package mapper

import com.melrario.authenticator.domain.TokenStatus
import com.melrario.authenticator.domain.gate.account.status.WorkSpaceTokenStatus
import com.melrario.authenticator.framework.network.response.gate.accountstatus.WorkSpaceStatusResponse

/**
 * Turns the server's workspace token status into the app's: the status number becomes a TokenStatus.
 */
class WorkSpaceTokenStatusMapper {
    fun map(response: WorkSpaceStatusResponse): WorkSpaceTokenStatus =
        WorkSpaceTokenStatus(TokenStatus.ofValue(response.status), response.statusInfo, response.tokenPolicy)
}
