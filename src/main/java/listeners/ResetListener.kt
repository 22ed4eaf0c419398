package listeners

import errors.PasskeyError

/**
 * The outcome of a passkey reset: done, done with the request to delete the passkey here too, or
 * failed.
 */
interface ResetListener {
    fun onSuccess()

    fun onDeleteRequested()

    fun onError(error: PasskeyError)
}
