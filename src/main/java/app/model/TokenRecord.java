/*
 * Holds one token's stored values: seventeen fields set in the constructor and read through
 * matching getters. There are no setters, and only serial is declared final.
 */
package app.model;

import com.melrario.authenticator.domain.TokenStatus;
import com.melrario.authenticator.domain.TokenType;
import com.melrario.authenticator.domain.TokenVerification;
import com.melrario.authenticator.domain.WorkspaceType;

public class TokenRecord {

    /**
     * Final, so a record keeps its serial for its whole life.
     */
    private final String serial;
    private String label;
    private TokenStatus status;
    private String issuer;
    private String account;
    private String color;
    private String version;
    private String revision;
    private WorkspaceType workspace;
    private String seed;
    private String challenge;
    private String nonce;
    /**
     * Boxed, so null is possible and callers that unbox it must handle that.
     */
    private Long expiresAt;
    private TokenType type;
    private TokenVerification verification;
    private String publicKey;
    private String registration;

    /**
     * Arguments are stored as given, without null checks. Because many parameters are Strings in a
     * row, a caller that swaps two of them still compiles, so the argument order must match this
     * signature exactly.
     */
    public TokenRecord(String serial, String label, TokenStatus status, String issuer, String account, String color, String version, String revision, WorkspaceType workspace, String seed, String challenge, String nonce, Long expiresAt, TokenType type, TokenVerification verification, String publicKey, String registration) {
        this.serial = serial;
        this.label = label;
        this.status = status;
        this.issuer = issuer;
        this.account = account;
        this.color = color;
        this.version = version;
        this.revision = revision;
        this.workspace = workspace;
        this.seed = seed;
        this.challenge = challenge;
        this.nonce = nonce;
        this.expiresAt = expiresAt;
        this.type = type;
        this.verification = verification;
        this.publicKey = publicKey;
        this.registration = registration;
    }

    public Long getExpiresAt() {
        return expiresAt;
    }

    public String getSeed() {
        return seed;
    }

    public String getSerial() {
        return serial;
    }

    public String getChallenge() {
        return challenge;
    }

    public TokenStatus getStatus() {
        return status;
    }

    public String getAccount() {
        return account;
    }

    public String getIssuer() {
        return issuer;
    }

    public String getLabel() {
        return label;
    }

    public String getNonce() {
        return nonce;
    }

    public TokenType getType() {
        return type;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getRegistration() {
        return registration;
    }

    public TokenVerification getVerification() {
        return verification;
    }

    public String getVersion() {
        return version;
    }

    public String getRevision() {
        return revision;
    }

    public String getColor() {
        return color;
    }

    public WorkspaceType getWorkspace() {
        return workspace;
    }
}
