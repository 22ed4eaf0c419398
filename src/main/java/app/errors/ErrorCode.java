package app.errors;

/**
 * The error codes a requester reports to its callback (KeyChainSignError, LorraRenError,
 * ValidationError and the others) share this type.
 */
public interface ErrorCode {
}
