/*
 * Bundles a nullable credential list with the counter, counts, skip, limit and a nullable nextUrl.
 */
package com.melrario.authenticator.domain.gate.lorraRen.getallcredentials

import com.melrario.authenticator.domain.Credential

class GetAllCredentialsModel(
    val cryptoCounter: Int,
    val credentials: List<Credential>?,
    val numOfCredentials: Int,
    val nextUrl: String?,
    val skip: Int,
    val limit: Int,
    val count: Int,
)
