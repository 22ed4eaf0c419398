package errors

/**
 * Why a passkey action failed: the HTTP status (0 when no answer came) and the server's message.
 */
data class PasskeyError(
    val code: Int,
    val message: String?
)
