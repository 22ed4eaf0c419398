/*
 * Immutable record of one activation's state, drawing its status details, workspace and token
 * policy types from the newactivation package; as a data class, equality compares every field.
 */
package com.melrario.authenticator.domain.gate.activation

import com.melrario.authenticator.domain.gate.newactivation.StatusInfoModel
import com.melrario.authenticator.domain.gate.newactivation.TokenPolicy
import com.melrario.authenticator.domain.gate.newactivation.WorkSpaceModel

data class ActivationModel(

    val token: String,

    val _id: String,

    val status: Int,

    val statusInfo: StatusInfoModel,

    val workspace: WorkSpaceModel,

    val firstName: String? = null,

    val lastName: String? = null,

    val id:String,

    val numOfCredentials: Int,

    val cryptoCounter: Long,

    val tokenPolicy: TokenPolicy
)
