package com.melrario.authenticator.domain.gate.validation

import com.melrario.authenticator.domain.gate.newactivation.TokenPolicy
import com.melrario.authenticator.domain.gate.newactivation.WorkSpaceModel

/**
 * Both names default to null and may be omitted; workspace, id and tokenPolicy are required. _id is
 * the id of the security key the link activates.
 */
data class ValidationResponseModel(
    val workspace: WorkSpaceModel,
    val firstName: String? = null,
    val lastName: String? = null,
    val id: String,
    val tokenPolicy: TokenPolicy,
    val _id: String? = null
)
