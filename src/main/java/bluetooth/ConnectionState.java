/*
 * Names the four connection phases of a device, each tied to a numeric code from 0 to 3.
 */
package bluetooth;

public enum ConnectionState {
    STATE_DISCONNECTED(0),
    STATE_CONNECTING(1),
    STATE_CONNECTED(2),
    STATE_DISCONNECTING(3);

    private final int code;

    ConnectionState(int code) {
        this.code = code;
    }

    // Static method to find ConnectionState by int code
    public static ConnectionState fromCode(int code) {
        for (ConnectionState status : ConnectionState.values()) {
            if (status.code == code) {
                return status;
            }
        }
        return null;
    }
}
