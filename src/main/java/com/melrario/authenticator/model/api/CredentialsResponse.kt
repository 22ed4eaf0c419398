/*
 * Carries one page of credentials with its skip, limit and total counts and an optional next-page
 * URL.
 */
package com.melrario.authenticator.model.api

import com.melrario.authenticator.domain.Credential

data class CredentialsResponse(
        val credentialsList: List<Credential>,
        val skip: Int,
        val limit: Int,
        val total: Int,
        val nextUrl: String?
)
