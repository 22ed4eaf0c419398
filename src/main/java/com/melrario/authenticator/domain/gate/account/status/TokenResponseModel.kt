/*
 * Holds a token response as an immutable value with a required integer status.
 */
package com.melrario.authenticator.domain.gate.account.status

import com.melrario.authenticator.domain.gate.newactivation.StatusInfoModel
import com.melrario.authenticator.domain.gate.newactivation.TokenPolicy
import com.melrario.authenticator.domain.gate.newactivation.WorkSpaceModel

/**
 * Every field but status defaults to null, so one can be built from status alone; readers must
 * null-check the rest.
 */
data class TokenResponseModel(
    val status: Int,
    val statusInfo: StatusInfoModel? = null,
    val id: String? = null,
    val lastName: String? = null,
    val cryptoCounter: Long? = null,
    val workspace: WorkSpaceModel? = null,
    val numOfCredentials: Int? = null,
    val credentialType: Int? = null,
    val tokenPolicy: TokenPolicy? = null
)
