/*
 * Holds a credential id and display name, flagged if the user selected it.
 */
package com.melrario.authenticator.model

data class SelectedAccount(
    val credentialId: String,
    val credentialDisplayName: String,
    val selectedByUser: Boolean
)
