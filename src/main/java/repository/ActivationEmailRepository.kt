package repository

import repository.activation.ActivationEmailApi

/**
 * The repository side of ActivationEmailApi.
 */
interface ActivationEmailRepository : ActivationEmailApi
