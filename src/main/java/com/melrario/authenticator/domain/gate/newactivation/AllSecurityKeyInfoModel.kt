/*
 * Gathers one security key's token, ids, owner names, status, workspace, policy, crypto counter,
 * public key and optional request message.
 */
package com.melrario.authenticator.domain.gate.newactivation

data class AllSecurityKeyInfoModel(
    var _id : String,
    var token:String,
    var id:String,
    var firstName : String?=null,
    var lastName : String?=null,
    var statusInfo : StatusInfoModel,
    var workspace : WorkSpaceModel,
    var cryptoCounter: Long,
    var tokenPolicy: SecurityKeyPolicy,
    val messageRequest:String?,
    val publicKey:String
)
