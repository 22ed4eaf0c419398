/*
 * Holds an upgrade response as an immutable value in which every field is optional.
 */
package com.melrario.authenticator.domain.gate.account.status

import com.melrario.authenticator.domain.gate.newactivation.StatusInfoModel
import com.melrario.authenticator.domain.gate.newactivation.TokenPolicy
import com.melrario.authenticator.domain.gate.newactivation.WorkSpaceModel

/**
 * Unlike TokenResponseModel it lacks status and adds firstName; all fields default to null, so an
 * empty instance is valid.
 */
data class UpgradeResponseModel(
    val statusInfo: StatusInfoModel? = null,
    val id: String? = null,
    val lastName: String? = null,
    val firstName: String? = null,
    val cryptoCounter: Long? = null,
    val workspace: WorkSpaceModel? = null,
    val numOfCredentials: Int? = null,
    val credentialType: Int? = null,
    val tokenPolicy: TokenPolicy? = null
)
