/*
 * A plain mutable record of an existing security key, with two id strings, status, workspace and
 * optional first and last names that default to null.
 */
package com.melrario.authenticator.model

import com.melrario.authenticator.domain.gate.newactivation.StatusInfoModel
import com.melrario.authenticator.domain.gate.newactivation.WorkSpaceModel

data class ExistSecurityKey(
    var _id: String,
    var statusInfo: StatusInfoModel,
    var firstName: String? = null,
    var lastName: String? = null,
    var id: String,
    var workspace: WorkSpaceModel
)
