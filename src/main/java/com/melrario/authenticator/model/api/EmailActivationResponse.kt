/*
 * Holds a title and a message, and either one may be null.
 */
package com.melrario.authenticator.model.api

data class EmailActivationResponse(val title: String?, val message: String?)
