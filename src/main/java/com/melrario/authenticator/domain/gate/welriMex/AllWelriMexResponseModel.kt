package com.melrario.authenticator.domain.gate.welriMex

/**
 * One page of the computers paired with the account.
 */
data class AllWelriMexResponseModel(
    val apps: List<ClientApps>,
    val skip: Int,
    val limit: Int,
    val total: Int
)
