/*
 * A mutable snapshot of the Bluetooth key, filled in through setters and emitted to observers by
 * BluetoothResult; only state and power mode are read back, the other fields show only in
 * toString.
 */
package events;

import java.util.List;

import bluetooth.BaseDevice;
import bluetooth.BluetoothState;
import bluetooth.PowerMode;

/**
 * A snapshot of the BLE security key: adapter state, name, address, power mode and devices.
 */
public class BluetoothEvent {
    private BluetoothState state;
    private String name;
    private String address;
    private PowerMode powerMode;
    private List<BaseDevice> devices;

    public BluetoothEvent(BluetoothState state, String name, String address, PowerMode powerMode, List<BaseDevice> devices) {
        this.state = state;
        this.name = name;
        this.address = address;
        this.powerMode = powerMode;
        this.devices = devices;
    }

    public BluetoothState getState() { return state; }

    public PowerMode getPowerMode() { return powerMode; }

    /**
     * Setters change the object in place, so an observer keeping a reused event sees later
     * changes.
     */
    public void setState(BluetoothState state) { this.state = state; }

    public void setName(String name) { this.name = name; }

    public void setAddress(String address) { this.address = address; }

    /**
     * Writes powerMode despite the shorter name.
     */
    public void setMode(PowerMode powerMode) { this.powerMode = powerMode; }

    public void setDevices(List<BaseDevice> devices) { this.devices = devices; }

    @Override
    public String toString() {
        // Logs the device count, 0 for a null list, not the devices.
        return "BluetoothEvent{state=" + state + ", name=" + name + ", address=" + address
                + ", mode=" + powerMode + ", devices=" + (devices == null ? 0 : devices.size()) + "}";
    }
}
