package entity;

/**
 * One joined row of fido2_credential with its relying party (fido2_rp) and user (fido2_user).
 */
public class CredentialItem {
    private final Fido2Credential credential;
    private final CredentialRecord user;
    private final CredentialEntity rp;

    public CredentialItem(Fido2Credential credential, CredentialRecord user, CredentialEntity rp) {
        this.credential = credential;
        this.user = user;
        this.rp = rp;
    }

    public Fido2Credential getCredential() { return credential; }
    public CredentialRecord getUser() { return user; }
    public CredentialEntity getRp() { return rp; }
}
