/*
 * Holds a relying party's id, name, icon and default credential id; only the name and the icon can
 * change after construction, so a different default needs a new object.
 */
package model;

/**
 * A relying party kept in MyDatabase, with the id of its default credential.
 */
public class CredentialModel {
    private final String id;
    private String name;
    private String icon;
    private final String defaultCredentialId;

    public CredentialModel(String id, String name, String icon, String defaultCredentialId) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.defaultCredentialId = defaultCredentialId;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    /**
     * CredentialMapper.map marks a credential row visible when its id equals this value.
     */
    public String getDefaultCredentialId() { return defaultCredentialId; }
}
