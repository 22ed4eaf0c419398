package com.melrario.authenticator.domain

/**
 * The state a Resource carries.
 */
enum class Status {
    SUCCESS,
    ERROR,
    LOADING
}
