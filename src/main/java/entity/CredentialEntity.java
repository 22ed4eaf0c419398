package entity;

/**
 * A row of MyDatabase's fido2_rp table: a relying party and its default credential.
 */
public class CredentialEntity {
    private String id;
    private String name;
    private String icon;
    private String defaultCredentialId;

    public CredentialEntity(String id, String name, String icon, String defaultCredentialId) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.defaultCredentialId = defaultCredentialId;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public String getIcon() { return icon; }
    public String getDefaultCredentialId() { return defaultCredentialId; }
}
