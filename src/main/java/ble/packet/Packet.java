package ble.packet;

/**
 * One fragment of a FIDO BLE frame, as written to or notified on a characteristic.
 */
public class Packet {
    private final byte[] bytes;

    public Packet(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] toBytes() {
        return bytes;
    }
}
