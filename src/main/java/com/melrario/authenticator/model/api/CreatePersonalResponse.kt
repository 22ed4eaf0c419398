/*
 * Carries both _id and id strings, a token, status plus StatusInfoModel, a WorkSpaceModel, names,
 * a Long cryptoCounter, a SecurityKeyPolicy and publicKey.
 */
package com.melrario.authenticator.model.api

import com.melrario.authenticator.domain.gate.newactivation.SecurityKeyPolicy
import com.melrario.authenticator.domain.gate.newactivation.StatusInfoModel
import com.melrario.authenticator.domain.gate.newactivation.WorkSpaceModel

/**
 * Only messageRequest and license are nullable; readers must handle their absence.
 */
data class CreatePersonalResponse(
    val _id: String,
    val token: String,
    val status: Int,
    val statusInfo: StatusInfoModel,
    val workspace: WorkSpaceModel,
    val firstName: String,
    val lastName: String,
    val id: String,
    val cryptoCounter: Long,
    val tokenPolicy: SecurityKeyPolicy,
    val messageRequest: String?,
    val license: License?,
    val publicKey: String
)
