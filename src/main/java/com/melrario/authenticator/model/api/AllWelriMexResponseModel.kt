/*
 * Carries ClientApps entries alongside integer skip, limit and total values.
 */
package com.melrario.authenticator.model.api

import com.melrario.authenticator.model.ClientApps

data class AllWelriMexResponseModel(
    val apps: List<ClientApps>,
    val skip: Int,
    val limit: Int,
    val total: Int
)
