/*
 * Describes a security key with its ids, numeric status, status details, names and workspace.
 */
package com.melrario.authenticator.domain.gate.newactivation

data class SecurityKeyModel(
    var _id : String,
    var status : Int,
    var statusInfo : StatusInfoModel,
    var firstName : String?=null,
    var lastName : String?=null,
    var id:String,
    var workspace : WorkSpaceModel
)
