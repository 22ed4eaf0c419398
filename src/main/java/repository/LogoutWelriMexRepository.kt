package repository

import welrimex.LogoutRepository

/**
 * The repository side of welrimex.LogoutRepository.
 */
interface LogoutWelriMexRepository : LogoutRepository
