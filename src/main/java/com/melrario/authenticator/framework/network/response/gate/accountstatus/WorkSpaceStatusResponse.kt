/*
 * Gson reads a workspace status reply into an Int status, a StatusInfoModel and a TokenPolicy.
 */
package com.melrario.authenticator.framework.network.response.gate.accountstatus

import com.melrario.authenticator.domain.gate.newactivation.StatusInfoModel
import com.melrario.authenticator.domain.gate.newactivation.TokenPolicy

import com.google.gson.annotations.SerializedName

/**
 * A reply without a "status" key yields status 0.
 */
data class WorkSpaceStatusResponse(
    @SerializedName("status")
    val status: Int = 0,
    val statusInfo: StatusInfoModel,
    val tokenPolicy: TokenPolicy
)
