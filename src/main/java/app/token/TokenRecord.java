/*
 * Holds one token's stored data. Serial number, issuer and label are fixed at construction, while
 * crypto counter, seed and timestamp are kept in mutable fields.
 */
package app.token;

public class TokenRecord {
    private final String serialNumber;
    private final String issuer;
    private final String label;
    private int cryptoCounter;
    private String seed;
    private long timestamp;

    /**
     * Stores every argument as given, with no checks, so null strings are kept.
     */
    public TokenRecord(
            String serialNumber,
            String issuer,
            String label,
            int cryptoCounter,
            String seed,
            long timestamp
    ) {
        this.serialNumber = serialNumber;
        this.issuer = issuer;
        this.label = label;
        this.cryptoCounter = cryptoCounter;
        this.seed = seed;
        this.timestamp = timestamp;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public int getCryptoCounter() {
        return cryptoCounter;
    }

    public String getSeed() {
        return seed;
    }

    public String getLabel() {
        return label;
    }

    public String getIssuer() {
        return issuer;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Only the counter and timestamp can change after construction, since the seed field has no
     * setter.
     */
    public void setCryptoCounter(int cCounterValue) {
        this.cryptoCounter = cCounterValue;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
