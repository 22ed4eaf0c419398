/*
 * Holds one FIDO2 user's ids, display data, status and last authorization time; the display name
 * and the icon are the only fields that can change after construction.
 */
package model;

import com.melrario.authenticator.domain.TokenStatus;

import java.util.Date;

/**
 * A FIDO2 user kept in MyDatabase, keyed by user id and name together.
 */
public class Fido2UserModel {
    private final String userId;
    private final String name;
    private String displayName;
    private String icon;
    private final TokenStatus userStatus;
    /**
     * The constructor stores the given Date reference as is, so a later change to that Date object
     * shows here too.
     */
    private final Date lastAuthorizedTime;

    public Fido2UserModel(String userId, String name, String displayName, String icon, TokenStatus userStatus, Date lastAuthorizedTime) {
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
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    /**
     * CredentialMapper.map copies this status into the list row, and a null user gives null there.
     */
    public TokenStatus getUserStatus() { return userStatus; }
    public Date getLastAuthorizedTime() { return lastAuthorizedTime; }
}
