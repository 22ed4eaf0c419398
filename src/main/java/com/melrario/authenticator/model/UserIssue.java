/*
 * Lists the user-facing issues that can end a request, each holding a fixed message, with a
 * private lookup from a message back to its constant.
 */
package com.melrario.authenticator.model;

public enum UserIssue {

    USER_CONSENT_TIMEOUT("User presence/verification timed out."),
    REQUEST_CANCELED("Request canceled."),
    USER_AUTHENTICATION_ERROR("Authentication error.");

    private final String message;

    UserIssue(String message)
    {
        this.message = message;
    }

    /**
     * Matches by exact equals, so any difference in case or spacing gives null.
     */
    private static UserIssue ofMessage(String message) {
        for (UserIssue userIssue: UserIssue.values()) {
            if (userIssue.getMessage().equals(message)) {
                return userIssue;
            }
        }

        return null;
    }

    public String getMessage()
    {
        return this.message;
    }

}
