/*
 * Success outcomes: registration, authentication, and silent authentication.
 */
package app.result;

public enum InfoCode implements ResultCode {
    INFO_USER_REGISTERED,
    INFO_USER_AUTHENTICATED,
    INFO_USER_AUTHENTICATED_SILENTLY
}
