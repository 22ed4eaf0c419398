/*
 * Receives the BLE host's state. Each on… default forwards its event to the matching setter, so an
 * implementer only writes the four setters.
 */
package listener;

import java.util.List;

import bluetooth.BaseDevice;
import bluetooth.PowerMode;

/**
 * Receives the BLE host's changes of name, address, power mode and connected devices.
 */
public interface StateSource {
    void setDeviceName(String name);

    void setAdvertisedName(String address);

    void setPowerMode(PowerMode mode);

    void updateDevices(List<BaseDevice> devices);

    default void onNameChanged(String name) {
        setDeviceName(name);
    }

    default void onAddressChanged(String address) {
        // The changed address is passed to setAdvertisedName.
        setAdvertisedName(address);
    }

    default void onModeChanged(PowerMode mode) {
        setPowerMode(mode);
    }

    default void onDevicesChanged(List<BaseDevice> devices) {
        updateDevices(devices);
    }
}
