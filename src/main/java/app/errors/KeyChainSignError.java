/*
 * ErrorCode enum whose only value is KEY_CHAIN_SIGN_ERROR.
 */
package app.errors;

public enum KeyChainSignError implements ErrorCode {
    KEY_CHAIN_SIGN_ERROR,
}
