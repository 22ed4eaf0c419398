package model;

import com.melrario.authenticator.domain.TokenType;

/**
 * A FIDO2 credential kept in MyDatabase. The seventh constructor value is the key alias of a local
 * credential or the server id of a remote one.
 */
public class Credential2 {
    private final TokenType type;
    private final CredentialType credentialType;
    private final String credentialId;
    private final String rpId;
    private final String userId;
    private final String userName;
    private final String keyAlias;
    private final String credRandom;
    private final long createdAt;
    private long lastUsed;
    private String blobKey;

    public Credential2(TokenType type, CredentialType credentialType, String credentialId, String rpId, String userId, String userName, String keyAlias, String credRandom, long createdAt) {
        this.type = type;
        this.credentialType = credentialType;
        this.credentialId = credentialId;
        this.rpId = rpId;
        this.userId = userId;
        this.userName = userName;
        this.keyAlias = keyAlias;
        this.credRandom = credRandom;
        this.createdAt = createdAt;
    }

    public TokenType getType() { return type; }
    public CredentialType getCredentialType() { return credentialType; }
    public String getCredentialId() { return credentialId; }
    /** The credential id is the hex of the local signer's key handle (its challenge). */
    public String getKeyHex() { return credentialId; }
    public String getRpId() { return rpId; }
    public String getUserId() { return userId; }
    public String getUserName() { return userName; }
    public String getKeyAlias() { return keyAlias; }
    public String getServerId() { return keyAlias; }
    public String getCredRandom() { return credRandom; }
    public long getCreatedAt() { return createdAt; }
    public long getLastUsed() { return lastUsed; }
    public void setLastUsed(long lastUsed) { this.lastUsed = lastUsed; }
    public String getBlobKey() { return blobKey; }
    public void setBlobKey(String blobKey) { this.blobKey = blobKey; }
}
