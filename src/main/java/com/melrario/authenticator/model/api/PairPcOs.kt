/*
 * Names an operating system and its version, and both default to empty strings.
 */
package com.melrario.authenticator.model.api

data class PairPcOs(val name: String = "", val version: String = "")
