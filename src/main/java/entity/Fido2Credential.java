/*
 * Carries one stored credential: its id, the relying party and user it belongs to, two kinds of
 * type, key-related strings and two long time values, all set by the constructor and read only
 * through getters.
 */
package entity;

import com.melrario.authenticator.domain.TokenType;

import model.CredentialType;

/**
 * A row of MyDatabase's fido2_credential table.
 */
public class Fido2Credential {
    private String credentialId;
    /**
     * type and credentialType are different enums, so the compiler catches those two being
     * swapped.
     */
    private TokenType type;
    private CredentialType credentialType;
    private String rpId;
    private String userId;
    private String userName;
    private String keyAlias;
    private String credRandom;
    private long createdAt;
    private long lastUsed;
    private String blobKey;

    /**
     * Eleven positional arguments with five Strings in a row and two longs near the end, so
     * swapped neighbours compile silently; callers must keep this order.
     */
    public Fido2Credential(String credentialId, TokenType type, CredentialType credentialType, String rpId, String userId, String userName, String keyAlias, String credRandom, long createdAt, long lastUsed, String blobKey) {
        this.credentialId = credentialId;
        this.type = type;
        this.credentialType = credentialType;
        this.rpId = rpId;
        this.userId = userId;
        this.userName = userName;
        this.keyAlias = keyAlias;
        this.credRandom = credRandom;
        this.createdAt = createdAt;
        this.lastUsed = lastUsed;
        this.blobKey = blobKey;
    }

    public String getCredentialId() { return credentialId; }
    public TokenType getType() { return type; }
    public CredentialType getCredentialType() { return credentialType; }
    public String getRpId() { return rpId; }
    public String getUserId() { return userId; }
    public String getUserName() { return userName; }
    public String getKeyAlias() { return keyAlias; }
    public String getCredRandom() { return credRandom; }
    public long getCreatedAt() { return createdAt; }
    public long getLastUsed() { return lastUsed; }
    public String getBlobKey() { return blobKey; }
}
