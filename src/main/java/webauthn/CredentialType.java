/*
 * Wraps the single credential type string "public-key". fromValue returns PUBLIC_KEY only on an
 * exact, case-sensitive match, and returns null otherwise, including for null input.
 */
package webauthn;

public enum CredentialType {
    PUBLIC_KEY("public-key");

    private final String value;

    CredentialType(String value) {
        this.value = value;
    }

    public static CredentialType fromValue(String value) {
        for (CredentialType t : CredentialType.values()) {
            if (t.value.equals(value)) {
                return t;
            }
        }

        return null;
    }

    public String getValue() {
        return value;
    }
}
