/*
 * Holds one user of a relying party as read from storage, with its token status and last
 * authorization time; the constructor sets every field and only getters follow.
 */
package entity;

import com.melrario.authenticator.domain.TokenStatus;

import java.util.Date;

/**
 * A row of MyDatabase's fido2_user table, keyed by user_id and name together.
 */
public class CredentialRecord {
    /**
     * Only the pair with name identifies a row, so one userId may appear under several names.
     */
    private String userId;
    private String name;
    private String displayName;
    private String icon;
    private TokenStatus userStatus;
    private Date lastAuthorizedTime;

    public CredentialRecord(String userId, String name, String displayName, String icon, TokenStatus userStatus, Date lastAuthorizedTime) {
        this.userId = userId;
        this.name = name;
        this.displayName = displayName;
        this.icon = icon;
        this.userStatus = userStatus;
        this.lastAuthorizedTime = lastAuthorizedTime;
    }

    public String getUserId() { return userId; }
    public String getName() { return name; }
    public String getDisplayName() { return displayName; }
    public String getIcon() { return icon; }
    public TokenStatus getUserStatus() { return userStatus; }
    public Date getLastAuthorizedTime() { return lastAuthorizedTime; }
}
