/*
 * Immutable pair of a numeric status code and its message, compared by value.
 */
package com.melrario.authenticator.domain.gate.appstatus

data class AppStatusModel(

    val statusCode: Int,
    val message: String
)
