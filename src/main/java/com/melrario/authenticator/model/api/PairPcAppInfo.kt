/*
 * Describes a paired PC by OS, version, name and IP, and every field has a default, so it can be
 * built with no arguments.
 */
package com.melrario.authenticator.model.api

data class PairPcAppInfo(val os: PairPcOs? = null, val version: String = "", val PCName: String = "", val ip: String = "")
