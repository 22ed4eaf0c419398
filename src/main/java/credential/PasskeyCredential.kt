package credential

/**
 * A passkey made or used for Android's Credential Manager; responseJson is the WebAuthn response
 * handed back to the calling app.
 */
data class PasskeyCredential(val responseJson: String)
