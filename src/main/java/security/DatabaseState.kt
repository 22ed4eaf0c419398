package security

/**
 * What the database file on disk is: missing, plain SQLite, or anything else (taken as encrypted).
 */
enum class DatabaseState {
    NOT_FOUND,
    UNENCRYPTED,
    ENCRYPTED
}
