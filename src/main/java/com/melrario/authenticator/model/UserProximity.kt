/*
 * Holds an rpId string with a deviceFound flag for it.
 */
package com.melrario.authenticator.model

data class UserProximity(
    val rpId: String,
    val deviceFound: Boolean
)
