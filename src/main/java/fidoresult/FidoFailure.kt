package fidoresult

/** A FIDO request that ended in an error; message says what went wrong. */
class FidoFailure(val message: String)
