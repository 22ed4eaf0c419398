package com.melrario.authenticator.data.source.local.entity

/**
 * Row of the paired_pc table: one paired computer, with its OS and smartphone flattened.
 */
data class WelriMexEntity(
    val id: String,
    val pcName: String,
    val osName: String,
    val osVersion: String,
    val smartphoneName: String?,
    val smartphoneLastActivityTime: String?,
    val clientAppVersion: String,
    val ip: String?,
    val location: String?
)
