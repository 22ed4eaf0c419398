package pairing

import app.pairing.repository.PairingRepository

/**
 * The repository side of PairingRepository, which PairingRepositoryImpl implements.
 */
interface PairingService : PairingRepository
