package repository

import repository.activation.SignWithCodeApi

/**
 * The repository side of SignWithCodeApi.
 */
interface SignWithCodeSource : SignWithCodeApi
