/*
 * Mutable token record with no token string, counter or policy; only the name fields default to
 * null.
 */
package com.melrario.authenticator.domain.gate.newactivation

data class TokenModel(
    var _id: String,
    var status: Int,
    var statusInfo: StatusInfoModel,
    var firstName: String? = null,
    var lastName: String? = null,
    var id: String,
    var workspace: WorkSpaceModel
)
