package keys

/** One passkey of a security key as the dashboard lists it. */
data class PasskeySummary(val id: String, val rpId: String, val userName: String?)

data class PasskeyItem(val passkey: PasskeySummary)

/** Where the sync of one security key stands. */
data class SyncProgress(val securityKeyId: String, val status: sync.SyncStatus)
