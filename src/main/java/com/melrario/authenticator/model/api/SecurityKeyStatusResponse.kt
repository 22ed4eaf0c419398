/*
 * Bundles status info and a token policy, both required, with offline access, which may be null
 * but must still be passed.
 */
package com.melrario.authenticator.model.api

import com.melrario.authenticator.domain.gate.newactivation.SecurityKeyPolicy
import com.melrario.authenticator.domain.gate.newactivation.StatusInfoModel

data class SecurityKeyStatusResponse(
        val statusInfo: StatusInfoModel,
        val tokenPolicy: SecurityKeyPolicy,
        val offlineAccess: OfflineAccess?
)
