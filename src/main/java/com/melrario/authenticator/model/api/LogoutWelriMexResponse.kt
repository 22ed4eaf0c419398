/*
 * Holds one string result whose empty default keeps it from being null.
 */
package com.melrario.authenticator.model.api

data class LogoutWelriMexResponse(val res: String = "")
