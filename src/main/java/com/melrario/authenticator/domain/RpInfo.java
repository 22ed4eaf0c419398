package com.melrario.authenticator.domain;

/**
 * The relying party of a server credential: its id, name and icon.
 */
public class RpInfo {
    private String id;
    private String name;
    private String icon;

    public RpInfo(String id, String name, String icon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
