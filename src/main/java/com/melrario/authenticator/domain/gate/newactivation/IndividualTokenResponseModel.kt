/*
 * Holds one token string with its status, workspace, policy and counter in read-only fields; only
 * the name fields default to null.
 */
package com.melrario.authenticator.domain.gate.newactivation

data class IndividualTokenResponseModel(
    val _id: String,
    val token: String,
    val status: Int,
    val statusInfo: StatusInfoModel,
    val workspace: WorkSpaceModel,
    val firstName: String? = null,
    val lastName: String? = null,
    val id: String,
    val cryptoCounter: Long,
    val tokenPolicy: TokenPolicy
)
