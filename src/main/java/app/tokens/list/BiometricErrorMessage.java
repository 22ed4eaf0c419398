/*
 * Fixed set of biometric and lock-screen failure cases, each holding the user-facing text that
 * getMessage returns.
 */
package app.tokens.list;

public enum BiometricErrorMessage {
    USER_CONSENT_TIMEOUT("User presence/verification timed out."),
    CONFIRM_DEVICE_CREDENTIAL_FAILED("Lock Screen Credential authentication is failed!"),
    BIOMETRIC_ERROR_NO_HARDWARE("No biometric features available on this device."),
    BIOMETRIC_ERROR_HW_UNAVAILABLE("Biometric features are currently unavailable."),
    BIOMETRIC_ERROR_NONE_ENROLLED("The user hasn't associated any biometric credentials with their account."),
    USER_AUTHENTICATION_ERROR("Authentication error."),
    USER_AUTHENTICATION_FAILED("Authentication failed."),
    /**
     * This message has an embedded newline, so it shows as two lines.
     */
    DEVICE_NOT_SECURE("Device is not protected with any screen lock type. \nPlease first set a secure lock type.");

    /**
     * Set once from the constant's constructor argument and never changed.
     */
    private final String message;

    BiometricErrorMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
