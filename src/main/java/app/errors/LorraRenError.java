/*
 * ErrorCode enum with two constants for remote HSM connection and network failures.
 */
package app.errors;

public enum LorraRenError implements ErrorCode {
    REMOTE_HSM_HTTP_CONNECTION,
    REMOTE_HSM_UNAVAILABLE_NETWORK
}
