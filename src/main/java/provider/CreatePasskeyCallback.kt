/*
 * PasskeyViewModel.createPasskey reports to it: the new credential, or a reason on failure.
 */
package provider

import credential.PasskeyCredential

interface CreatePasskeyCallback {
    fun onSuccess(credential: PasskeyCredential)

    fun onError(reason: String)
}
