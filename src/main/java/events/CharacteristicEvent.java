/*
 * Queues one notification of a characteristic value to one connection, typed NOTIFY_CHARACTERISTIC
 * with a fixed timeout.
 */
package events;

import java.util.UUID;

import ble.peripheral.PeripheralConnection;

/**
 * A value to notify on one characteristic of one service to one connection.
 */
public class CharacteristicEvent extends QueuedEvent {
    /**
     * Three seconds, passed as the event's timeout in milliseconds.
     */
    private static final int NOTIFY_TIMEOUT_MS = 3000;

    public final PeripheralConnection connection;
    public final UUID serviceUuid;
    public final UUID characteristicUuid;
    /**
     * Stored as given, not copied.
     */
    public final byte[] value;

    public CharacteristicEvent(PeripheralConnection connection, UUID serviceUuid, UUID characteristicUuid, byte[] value) {
        super(Type.NOTIFY_CHARACTERISTIC, NOTIFY_TIMEOUT_MS);
        this.connection = connection;
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
        this.value = value;
    }
}
