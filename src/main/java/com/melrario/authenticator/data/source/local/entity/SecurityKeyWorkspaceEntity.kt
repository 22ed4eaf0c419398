package com.melrario.authenticator.data.source.local.entity

import com.melrario.authenticator.domain.WorkspaceType

/**
 * Row of the security_key_workspace table; type is stored as its integer value.
 */
data class SecurityKeyWorkspaceEntity(
    val id: String,
    val workspaceId: String?,
    val name: String?,
    val type: WorkspaceType,
    val icon: String?
)
