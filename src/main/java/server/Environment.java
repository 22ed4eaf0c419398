package server;

/**
 * The server environments the program can talk to. The program names no real server address:
 * PRODUCTION and DEVELOPMENT carry placeholders under the reserved ".invalid" domain, and LOCAL is
 * a server on this device whose address is set at run time (the stand-in server of the tests and
 * the start runner). ServerAddressUtil keeps the current choice.
 */
public enum Environment {
    PRODUCTION("Production", "https://production.invalid/"),
    DEVELOPMENT("Development", "https://development.invalid/"),
    LOCAL("Local", null);

    private final String name;
    private final String baseUrl;

    Environment(String name, String baseUrl) {
        this.name = name;
        this.baseUrl = baseUrl;
    }

    public String getName() {
        return name;
    }

    public String getBaseUrl() {
        return baseUrl;
    }
}
