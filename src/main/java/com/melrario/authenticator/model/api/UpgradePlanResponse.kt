/*
 * Holds the result of a plan upgrade, combining account status, identity, workspace and credential
 * details with a token policy and a license.
 */
package com.melrario.authenticator.model.api

import com.melrario.authenticator.domain.gate.newactivation.SecurityKeyPolicy
import com.melrario.authenticator.domain.gate.newactivation.StatusInfoModel
import com.melrario.authenticator.domain.gate.newactivation.WorkSpaceModel
import com.melrario.authenticator.model.SecurityKeyLicenseResponse

data class UpgradePlanResponse(
    val statusInfo:StatusInfoModel?=null,
    val id:String?=null,
    val lastName:String?=null,
    val firstName:String?=null,
    val cryptoCounter:Long?=null,
    val workspace: WorkSpaceModel?=null,
    val numOfCredentials: Int?=null,
    val credentialType: Int?=null,
    val tokenPolicy: SecurityKeyPolicy?=null,
    val message: String?,
    val license:SecurityKeyLicenseResponse?
    )
