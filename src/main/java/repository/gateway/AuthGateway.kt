package repository.gateway

/**
 * The authentication calls that app.mapping.ServiceMapper serves; none is declared yet.
 */
interface AuthGateway
