package bluetooth;

/**
 * State of the phone's GATT server: asleep, idle, advertising, or connected to a computer.
 */
public enum ServerState {
    SLEEP,
    IDLE,
    ADVERTISING,
    CONNECTED,
}
