package app.mapping

import api.ActivationApi
import network.mapper.AppStatusMapper
import repository.gateway.AuthGateway

/**
 * Implementation of [AuthGateway] backed by [ActivationApi].
 *
 * @property service The API client [ActivationApi] for network requests.
 */
internal class ServiceMapper(
    private val service: ActivationApi,
    mapper: AppStatusMapper,
) : AuthGateway {
}
