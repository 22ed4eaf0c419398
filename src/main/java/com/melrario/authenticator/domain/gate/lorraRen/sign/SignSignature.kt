package com.melrario.authenticator.domain.gate.lorraRen.sign

/**
 * A signature made by a remote key: its type and the signature bytes (RemoteTokenSigner hands
 * data on as byte[]).
 */
class SignSignature(
    val type: String?,
    val data: ByteArray
)
