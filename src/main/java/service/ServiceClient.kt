/*
 * ServiceContract implementation wrapping ActivationApi; mapper is only a constructor parameter.
 */
package service

import contract.ServiceContract
import api.ActivationApi
import network.mapper.CryptoCounterMapper

class ServiceClient(
    private val service: ActivationApi,
    mapper: CryptoCounterMapper
) : ServiceContract
