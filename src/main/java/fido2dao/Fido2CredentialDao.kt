package fido2dao

/**
 * The fido2_credential table. Its queries come with the repositories that call them.
 */
interface Fido2CredentialDao
