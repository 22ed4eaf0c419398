package fido.consent;

/**
 * Receives the credential the user picked.
 */
@FunctionalInterface
public interface CredentialCallback {
    void onCredentialSelected(String credentialId);
}
