/*
 * Mutable workspace record where only id is required; the rest default to null.
 */
package com.melrario.authenticator.domain.gate.newactivation

data class WorkSpaceModel(
    var _id: String? = null,
    var id: String,
    var name: String? = null,
    var icon: String? = null,
    var type: Int? = null
)
