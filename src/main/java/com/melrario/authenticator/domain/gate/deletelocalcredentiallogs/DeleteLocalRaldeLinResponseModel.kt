/*
 * Response that holds a single message string, compared by value as a data class.
 */
package com.melrario.authenticator.domain.gate.deletelocalcredentiallogs

data class DeleteLocalRaldeLinResponseModel(

    val message: String
)
