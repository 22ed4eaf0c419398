package contract

/**
 * The server calls that service.ServiceClient serves; none is declared yet.
 */
interface ServiceContract
