/*
 * Pairs an _id string with an id string for an owner.
 */
package com.melrario.authenticator.domain

data class Owner(
    val _id : String,
    val id : String
)
