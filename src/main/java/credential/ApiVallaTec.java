package credential;

/**
 * The authenticator's login-gesture setting: how a request is confirmed on the phone.
 */
public class ApiVallaTec {
    private final int id;
    private CredentialKind kind;
    private boolean available;
    private final boolean primary;
    private boolean visible;
    private String label;

    public ApiVallaTec(int id, CredentialKind kind, boolean available, boolean primary, boolean visible, String label) {
        this.id = id;
        this.kind = kind;
        this.available = available;
        this.primary = primary;
        this.visible = visible;
        this.label = label;
    }

    public CredentialKind getKind() {
        return kind;
    }

    public boolean isAvailable() {
        return available;
    }

    public boolean isPrimary() {
        return primary;
    }

    public boolean isVisible() {
        return visible;
    }

    public String getLabel() {
        return label;
    }

    // The settings screen's names: enabled is the user-verification column (available), biometric
    // the connection-vibration column (visible), and the device name the service UUID (label).
    public boolean isEnabled() {
        return available;
    }

    public void setEnabled(boolean enabled) {
        available = enabled;
    }

    public boolean isBiometric() {
        return visible;
    }

    public void setBiometric(boolean biometric) {
        visible = biometric;
    }

    public void setKind(CredentialKind kind) {
        this.kind = kind;
    }

    public String getServiceUuid() {
        return label;
    }

    public void setDeviceName(String name) {
        label = name;
    }

    // ConsentPrompter's name for the user-verification setting (the available column).
    public boolean isUserVerificationEnabled() {
        return available;
    }

    // Kept in memory only: the settings row (PhoneTapSettings) has no column for it.
    private boolean pinConfigured;

    public void setPinConfigured(boolean pinConfigured) {
        this.pinConfigured = pinConfigured;
    }

    public enum CredentialKind {
        PHONE_TAP(0),
        PHONE_CONFIRMATION(1),
        TERMINAL_CLICK(2);

        private final int value;

        CredentialKind(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static CredentialKind fromValue(int value) {
            for (CredentialKind kind : values()) {
                if (kind.value == value) {
                    return kind;
                }
            }
            return PHONE_TAP;
        }
    }
}
