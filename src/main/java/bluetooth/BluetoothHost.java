/*
 * Holds a local Bluetooth host's name, address, power mode and device list, and reports each
 * change of name, address or mode to an optional state listener.
 */
package bluetooth;

import java.util.ArrayList;
import java.util.List;

import listener.StateSource;

import matching.Matcher;

public abstract class BluetoothHost {
    protected String name;
    protected String address;
    /**
     * Receives change callbacks; while it is null, the setters update their fields without
     * notifying anyone.
     */
    protected StateSource listener;
    protected PowerMode mode;
    protected List<BaseDevice> devices;

    public BluetoothHost(String name, String address) {
        this.name = name;
        this.address = address;
        // Set through the setter while the listener is still null, so the initial SLEEP mode
        // produces no callback.
        this.setMode(PowerMode.SLEEP);
        this.devices = new ArrayList<>();
    }

    // Getters
    public String getName() { return name; }
    public String getAddress() { return address; }
    /**
     * Returns the live list, so a caller's additions and removals change the host's device set
     * directly.
     */
    public List<BaseDevice> getDevices() { return devices; }
    public PowerMode getMode() { return mode; }

    // Setters
    public void setName(String name) {
        this.name = name;
        if (listener != null) {
            listener.onNameChanged(name);
        }
    }

    public void setAddress(String address) {
        this.address = address;
        if (listener != null) {
            listener.onAddressChanged(address);
        }
    }

    public void setMode(PowerMode mode) {
        this.mode = mode;
        if (listener != null) {
            listener.onModeChanged(mode);
        }
    }

    // Name matcher, created but never stored
    static {
        new Matcher() {
            @Override
            public boolean matches(Object host, Object name) {
                return ((BluetoothHost)host).getName().equals(name);
            }
        };
    }
}
