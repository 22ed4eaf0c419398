/*
 * Start and stop commands that BluetoothStateReceiver issues on adapter changes.
 */
package app.bluetooth.peripheral;

public interface BluetoothController {

    void start();

    void stop();
}
