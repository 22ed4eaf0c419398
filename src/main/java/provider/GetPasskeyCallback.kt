/*
 * PasskeyViewModel.assertPasskey reports to it: the asserted credential, or a reason on failure.
 */
package provider

import credential.PasskeyCredential

interface GetPasskeyCallback {
    fun onSuccess(credential: PasskeyCredential)

    fun onError(reason: String)
}
