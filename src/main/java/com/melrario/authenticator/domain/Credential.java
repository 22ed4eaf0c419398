/*
 * Plain data holder for one credential: its id is fixed at construction, while UserInfo, RpInfo,
 * credRandom and createdAt can be replaced through setters. No field is checked, so nulls pass
 * through unchanged.
 */
package com.melrario.authenticator.domain;

public class Credential {
    /**
     * No setter exists, so getId returns the constructor value for the object's lifetime.
     */
    private final String _id;
    private UserInfo userInfo;
    private RpInfo rpInfo;
    private String credRandom;
    private String createdAt;

    public Credential(String _id, UserInfo userInfo, RpInfo rpInfo, String credRandom, String createdAt) {
        this._id = _id;
        this.userInfo = userInfo;
        this.rpInfo = rpInfo;
        this.credRandom = credRandom;
        this.createdAt = createdAt;
    }

    public String getId() {
        return _id;
    }

    public String getCredRandom() {
        return credRandom;
    }

    public void setCredRandom(String credRandom) {
        this.credRandom = credRandom;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public RpInfo getRpInfo() {
        return rpInfo;
    }

    public void setRpInfo(RpInfo rpInfo) {
        this.rpInfo = rpInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
