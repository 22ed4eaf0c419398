package network.mapper

/**
 * Maps the server's crypto-counter answer; service.ServiceClient takes one.
 */
class CryptoCounterMapper
