package fido2dao

/**
 * Reads that join the fido2 tables. Its queries come with the repositories that call them.
 */
interface Fido2Dao
