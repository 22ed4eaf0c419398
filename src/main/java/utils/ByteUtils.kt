package utils

import app.util.HexUtils

/**
 * Hex text of the bytes, for logs.
 */
fun bytesToString(bytes: ByteArray): String = HexUtils.bytesToHex(bytes)
