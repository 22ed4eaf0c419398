package credential;

/**
 * The authenticator's login-gesture setting: how a request is confirmed on the phone.
 */
public class ApiVallaTec {
    private final int id;
    private final CredentialKind kind;
    private final boolean available;
    private final boolean primary;
    private final boolean visible;
    private final String label;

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

    public boolean isEnabled() {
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
