/*
 * Groups six non-null strings: rpId, domain, skm, sso, notify and idmp.
 */
package com.melrario.authenticator.model.api

data class RemoteServicesUrl(
    val rpId: String,
    val domain: String,
    val skm:String,
    val sso:String,
    val notify:String,
    val idmp:String,
)
