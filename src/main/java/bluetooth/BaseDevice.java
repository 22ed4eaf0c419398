/*
 * Holds the shared name, connection, pairing and MTU state of a Bluetooth device and leaves
 * connection-change handling to subclasses. Every change to the connected flag runs the subclass
 * hook, and a disconnect also clears pairing.
 */
package bluetooth;

import app.bluetooth.gatt.ServerService;

import ble.peripheral.ClientDisconnectable;

import matching.Matcher;

public abstract class BaseDevice implements ClientDisconnectable {
    protected String name;
    protected ConnectionState state;
    protected int mtu;
    protected boolean connected;
    protected boolean paired;

    /**
     * Starts disconnected, with an MTU of 512; paired is left at its default of false.
     */
    public BaseDevice(String name, String address) {
        this.name = name;
        this.state = ConnectionState.STATE_DISCONNECTED;
        this.connected = false;
        this.mtu = 512;
    }

    // Getters
    public String getName() { return name; }

    public ConnectionState getState() { return state; }

    public int getMtu() { return mtu; }

    public boolean isConnected() { return connected; }

    public boolean isPaired() { return paired; }

    // Setters
    public void setState(ConnectionState state) {
        this.state = state;
    }
    public void setMtu(int mtu) {
        this.mtu = mtu;
    }
    public void setConnected(boolean connected) {
        setConnectedWithListener(connected, null);
    }
    public void setConnectedWithListener(boolean connected, ServerService listener) {
        this.connected = connected;
        // The hook runs before pairing is cleared, so on a disconnect a subclass still sees the
        // old paired value; the listener is null when called through setConnected.
        onConnectionChanged(connected, listener);
        if (!connected) {
            this.paired = false;
        }
    }
    public void setPaired(boolean paired) {
        this.paired = paired;
    }

    public abstract void onConnectionChanged(boolean connected, ServerService listener);

    // Matches a device against a name
    public static final Matcher nameMatcher = new Matcher() {
        @Override
        public boolean matches(Object name, Object device) {
            return ((BaseDevice)device).getName().equals(name);
        }
    };
}
