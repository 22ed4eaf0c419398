package model;

/**
 * Whether a credential is stored on the authenticator (resident) or only wrapped in its id.
 */
public enum CredentialType {
    RESIDENT_CREDENTIAL(1),
    TRANSIENT_CREDENTIAL(2);

    private final int value;

    CredentialType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static CredentialType fromValue(Integer value) {
        for (CredentialType type : values()) {
            if (value != null && type.value == value) {
                return type;
            }
        }
        return null;
    }
}
