/*
 * Power and activity modes of a Bluetooth host, which starts in SLEEP.
 */
package bluetooth;

public enum PowerMode {
    SLEEP,
    IDLE,
    ADVERTISING,
    CONNECTED
}
