package model;

/**
 * A credential listed with its user (the account) and its relying party; either may be null when
 * its row is missing.
 */
public class CredentialRecord {
    private final Credential2 credential;
    private final Fido2UserModel account;
    private final CredentialModel token;

    public CredentialRecord(Credential2 credential, Fido2UserModel account, CredentialModel token) {
        this.credential = credential;
        this.account = account;
        this.token = token;
    }

    public Credential2 getCredential() { return credential; }
    public Fido2UserModel getAccount() { return account; }
    public CredentialModel getToken() { return token; }
}
