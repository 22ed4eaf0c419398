/*
 * Mutable workspace model whose toEntity builds its local storage entity from id, workspaceId,
 * name, type and icon.
 */
package com.melrario.authenticator.model

import com.melrario.authenticator.data.source.local.entity.SecurityKeyWorkspaceEntity

import com.melrario.authenticator.domain.WorkspaceType

data class SecurityKeyWorkspace(
    var id: String,
    var workspaceId: String?,
    var name: String?,
    var type: WorkspaceType,
    var icon: String?
) {
    /**
     * Arguments are positional, so their order must match the entity constructor's parameters.
     */
    fun toEntity(): SecurityKeyWorkspaceEntity {
        return SecurityKeyWorkspaceEntity(id, workspaceId, name, type, icon)
    }
}
