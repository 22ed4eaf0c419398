/*
 * Pairs an expiry time, held as a Long, with a maximum attempt count.
 */
package com.melrario.authenticator.model.api

data class OfflineAccess(val expireTime: Long, val maxAttempts: Int)
