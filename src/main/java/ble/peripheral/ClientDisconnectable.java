/*
 * A single-method contract for objects that can be told to disconnect.
 */
package ble.peripheral;

public interface ClientDisconnectable {

    void disconnect();

}
