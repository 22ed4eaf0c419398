/*
 * Pairs a token status with its status info and policy, all three required and non-null.
 */
package com.melrario.authenticator.domain.gate.account.status

import com.melrario.authenticator.domain.TokenStatus
import com.melrario.authenticator.domain.gate.newactivation.StatusInfoModel
import com.melrario.authenticator.domain.gate.newactivation.TokenPolicy

/**
 * Data class equality compares all three fields.
 */
data class WorkSpaceTokenStatus(val status: TokenStatus, val statusInfo: StatusInfoModel, val tokenPolicy: TokenPolicy)
