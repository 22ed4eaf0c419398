package com.melrario.authenticator.domain;

/**
 * The user of a server credential: its id, name, display name, icon and the id the server keeps.
 */
public class UserInfo {
    private String id;
    private String name;
    private String displayName;
    private String icon;
    private String serverId;

    public UserInfo(String id, String name, String displayName, String icon, String serverId) {
        this.id = id;
        this.name = name;
        this.displayName = displayName;
        this.icon = icon;
        this.serverId = serverId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getIcon() {
        return icon;
    }

    public String getServerId() {
        return serverId;
    }
}
