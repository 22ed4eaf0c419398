/*
 * Groups an id, names, a WorkSpaceModel, a SecurityKeyPolicy and a creation time, all required;
 * only license may be null.
 */
package com.melrario.authenticator.model.api

import com.melrario.authenticator.domain.gate.newactivation.SecurityKeyPolicy
import com.melrario.authenticator.domain.gate.newactivation.WorkSpaceModel
import com.melrario.authenticator.model.SecurityKeyLicenseResponse

/**
 * createdAt is kept as a raw String, so no date parsing happens here.
 */
data class SecurityKeyInfoResponse(
    val id: String,
    val lastName: String,
    val firstName: String,
    val workspace: WorkSpaceModel,
    val tokenPolicy: SecurityKeyPolicy,
    val license: SecurityKeyLicenseResponse?,
    val createdAt: String
)
