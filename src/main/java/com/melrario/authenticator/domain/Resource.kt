/*
 * Wraps a result as SUCCESS with data, ERROR with a throwable, or LOADING with neither.
 */
package com.melrario.authenticator.domain

/**
 * data is null for error and loading, and error is null unless built through error().
 */
class Resource<T> (val status: Status, val data: T?, val error: Throwable? = null) {
    companion object {
        fun <T> success(data: T): Resource<T> {
            return Resource(Status.SUCCESS, data)
        }

        fun <T> error(throwable: Throwable): Resource<T> {
            return Resource(Status.ERROR, null, throwable)
        }

        fun <T> loading(): Resource<T> {
            return Resource(Status.LOADING, null)
        }
    }
}
