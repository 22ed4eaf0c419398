package events;

import io.reactivex.rxjava3.core.Observable;

/**
 * The BLE security key as the UI sees it: its state events, and a restart.
 */
public interface BluetoothResult {
    Observable<BluetoothEvent> observeState();

    void restart();

    default Observable<BluetoothEvent> getEvents() {
        return observeState();
    }

    default void disconnect() {
        restart();
    }
}
