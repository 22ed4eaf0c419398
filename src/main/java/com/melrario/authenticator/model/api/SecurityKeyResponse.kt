/*
 * Holds a security key reply as one value of read-only fields; only status is non-null, and every
 * other field may be null.
 */
package com.melrario.authenticator.model.api

import com.melrario.authenticator.domain.gate.newactivation.SecurityKeyPolicy
import com.melrario.authenticator.domain.gate.newactivation.StatusInfoModel
import com.melrario.authenticator.domain.gate.newactivation.WorkSpaceModel

/**
 * offlineAccess has no default, so each constructor call must pass it, even as null.
 */
data class SecurityKeyResponse(
        val status: Int,
        val statusInfo: StatusInfoModel? = null,
        val id: String? = null,
        val lastName: String? = null,
        val cryptoCounter: Long? = null,
        val workspace: WorkSpaceModel? = null,
        val numOfCredentials: Int? = null,
        val credentialType: Int? = null,
        val tokenPolicy: SecurityKeyPolicy? = null,
        val offlineAccess: OfflineAccess?
)
