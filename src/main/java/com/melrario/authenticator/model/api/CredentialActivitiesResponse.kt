package com.melrario.authenticator.model.api

import com.melrario.authenticator.model.CredentialActivity

/**
 * Has the same skip, limit and total shape as AllWelriMexResponseModel, but holds credential logs.
 */
data class CredentialActivitiesResponse(
    val logs: List<CredentialActivity>,
    val skip: Int,
    val limit: Int,
    val total: Int
)
