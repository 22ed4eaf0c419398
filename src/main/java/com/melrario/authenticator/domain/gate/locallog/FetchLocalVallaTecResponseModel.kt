/*
 * Carries a list of LocalLogs entries together with skip, limit and total integers.
 */
package com.melrario.authenticator.domain.gate.locallog

data class FetchLocalVallaTecResponseModel(
    val logs: List<LocalLogs>,
    val skip: Int,
    val limit: Int,
    val total: Int
)
