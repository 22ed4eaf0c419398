/*
 * Holds the bound Bluetooth LE service binder as LiveData for the UI and supplies the
 * ServiceConnection that fills it. The nested BluetoothConnection keeps the view model only
 * through a weak reference: on connect it posts the binder, and on disconnect it posts null, but
 * only while that reference still resolves. onCleared releases the connection. After that, both
 * callbacks skip the update and only log.
 */
package app.viewmodel;

import android.app.Application;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.injection.Logger;

import com.melrario.authenticator.bluetoothle.peripheral.BluetoothService.LocalBinder;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public class BluetoothViewModel extends AndroidViewModel {
    private static final String TAG = "b";

    @NonNull
    private final MutableLiveData<LocalBinder> service;

    @NonNull
    private BluetoothConnection connection;

    public BluetoothViewModel(@NonNull Application application) {
        super(application);

        service = new MutableLiveData<>();
        connection = new BluetoothConnection(this);
    }

    @Override
    protected void onCleared() {
        // Clears and drops the weak reference, so any connect or disconnect callback that arrives
        // after the view model is cleared finds viewModelRef null and leaves the LiveData alone.
        BluetoothConnection.release(connection);

        super.onCleared();
    }
    /**
     * Returns the Bluetooth service binder.
     *
     * @return The Bluetooth service binder.
     */
    public LocalBinder getService() {
        // Because setService uses postValue, a binder posted from another thread shows up here
        // only after the main thread has applied it.
        return service.getValue();
    }

    /**
     * Returns the Bluetooth service binder live data.
     *
     * @return The Bluetooth service binder live data.
     */
    public LiveData<LocalBinder> getServiceLiveData() {
        return service;
    }

    public ServiceConnection getServiceConnection() {
        return connection;
    }

    /**
     * Sets the Bluetooth service binder.
     *
     * @param binder The Bluetooth service binder.
     */
    public void setService(@Nullable final LocalBinder binder) {
        // postValue lets the connection callbacks call this from any thread. If several values are
        // posted before the main thread runs, observers see only the last one.
        service.postValue(binder);
    }

    public static final class BluetoothConnection implements ServiceConnection {
        @Nullable
        private WeakReference<BluetoothViewModel> viewModelRef;

        @Nullable
        private ReferenceQueue<BluetoothViewModel> queue;

        private BluetoothConnection(@NonNull BluetoothViewModel viewModel) {
            queue = new ReferenceQueue<>();
            // The reference is registered with the queue, so the collector enqueues it there once
            // the view model is collected.
            viewModelRef = new WeakReference<>(viewModel, queue);
        }

        static void release(@NonNull final BluetoothConnection connection) {
            connection.clear();
        }

        private void clear() {
            // noinspection ConstantConditions
            viewModelRef.clear();
            viewModelRef = null;
            queue = null;
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The cast requires the service to return this LocalBinder type; any other IBinder
            // throws ClassCastException here.
            @NonNull final LocalBinder binder = (LocalBinder) service;

            // The reference is null after release and get() is null once the view model is
            // collected; in either case the binder is not stored.
            if (viewModelRef != null && viewModelRef.get() != null) {
                viewModelRef.get().setService(binder);
            }

            Logger.debug(TAG, "Connected to Bluetooth LE Service");
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            if (viewModelRef != null && viewModelRef.get() != null) {
                viewModelRef.get().setService(null);
            }

            Logger.debug(TAG, "Disconnected from to Bluetooth LE Service");
        }
    }
}
