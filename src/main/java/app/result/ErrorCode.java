/*
 * Failure outcomes, reported as ResultCode values alongside InfoCode's success outcomes.
 */
package app.result;

public enum ErrorCode implements ResultCode {
    ERROR_UV_NOT_ENABLED,
    ERROR_DEVICE_NOT_SECURE,
    ERROR_USER_NOT_AUTHORIZED,
    GET_USER_STATUS_RESPONSE_IS_EMPTY,
    ACTIVATION_TOKEN_IS_INVALID,
    INTERNET_NOT_AVAILABLE,
    REGISTRATION_FAILED,
    AUTHENTICATION_FAILED
}
