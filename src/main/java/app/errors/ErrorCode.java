package app.errors;

/**
 * Marks the error-code enums a signer reports through its callbacks.
 */
public interface ErrorCode {
}
