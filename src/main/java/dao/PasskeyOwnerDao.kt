package dao

/**
 * The passkey_owner table. Its queries come with the repositories that call them.
 */
interface PasskeyOwnerDao
