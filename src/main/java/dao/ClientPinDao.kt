package dao

/**
 * The client_pin table. Its queries come with the repositories that call them.
 */
interface ClientPinDao
