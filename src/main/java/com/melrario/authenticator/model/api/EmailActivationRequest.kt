/*
 * Pairs an email with an integer request type, and first and last names default to null.
 */
package com.melrario.authenticator.model.api

data class EmailActivationRequest(
        val email: String, val requestType: Int, val firstName: String? = null, val lastName: String? = null)
