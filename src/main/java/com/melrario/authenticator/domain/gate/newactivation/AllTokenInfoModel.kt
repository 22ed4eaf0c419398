/*
 * Record for one token: _id, id and token strings, optional names, integer status with
 * StatusInfoModel, workspace, Long counter and policy.
 */
package com.melrario.authenticator.domain.gate.newactivation

/**
 * Every property is var and can change after construction; firstName and lastName default to null
 * and may be omitted.
 */
data class AllTokenInfoModel(
                             var _id: String,
                             var token: String,
                             var id: String,
                             var firstName: String? = null,
                             var lastName: String? = null,
                             var status: Int,
                             var statusInfo: StatusInfoModel,
                             var workspace: WorkSpaceModel,
                             var cryptoCounter: Long,
                             var tokenPolicy: TokenPolicy)
