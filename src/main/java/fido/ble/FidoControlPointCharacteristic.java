/*
 * Receives CTAP command fragments written to the FIDO control point, using encrypted write
 * permission when the device is bonded. Each write goes to connection.sendCommand. When that
 * returns true, the buffered command and payload are wrapped in an ApiRequest for FidoClient on
 * the IO scheduler, and the buffer is reset. The response comes back through notifyAuthResult as a
 * FIDO status fragment on the connection, after which requestCredential may send a usage log once
 * per pending check.
 */
package fido.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import app.bluetooth.gatt.ServerDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.util.Log;

import com.melrario.authenticator.app.App;
import com.melrario.authenticator.bluetoothle.peripheral.exception.BluetoothException;
import com.melrario.authenticator.fido.FidoClient;

import java.util.UUID;

import app.bluetooth.gatt.ServerCharacteristic;
import app.injection.Logger;
import app.pairing.AppSettings;
import app.schedulers.Schedulers;
import app.util.HexUtils;
import api.ApiRequest;
import api.ApiResponse;
import ble.peripheral.PeripheralConnection;
import bluetooth.ConnectionState;
import bluetooth.gatt.service.BaseGattService;
import vallatec.SendLogCallback;
import vallatec.SendLogsImpl;
import fido.pairing.PairingState;
import gatt.GattUuids;
import repository.TokenRepository;

public class FidoControlPointCharacteristic extends ServerCharacteristic
{
    public static final String TAG = FidoControlPointCharacteristic.class.getSimpleName();
    protected static final UUID serviceUuid = GattUuids.FIDO_CONTROL_POINT;

    /**
     * Assigned on every write in onWriteRequest; requestCredential reads it, so it depends on a
     * write having happened first.
     */
    TokenRepository tokenRepository;

    public FidoControlPointCharacteristic(BluetoothGattServer server, boolean isBonded) {
        super(serviceUuid, BluetoothGattCharacteristic.PROPERTY_WRITE, isBonded ? BluetoothGattCharacteristic.PERMISSION_WRITE_ENCRYPTED : BluetoothGattCharacteristic.PERMISSION_WRITE, server);
    }

    @Override
    protected void initialize() {
        ServerDescriptor descUserDesc = createUserDescriptor(server, "FIDO Control Point");
        descriptors.add(descUserDesc);
    }

    @Override
    protected void onSubscribed(PeripheralConnection connection){}

    @Override
    protected void onUnsubscribed(PeripheralConnection connection){}

    @Override
    public void onReadRequest(PeripheralConnection connection, int requestId, int offset){}

    /**
     * The response is delivered only while the connection is still connected. Otherwise the
     * response is dropped and no log is sent.
     */
    private void notifyAuthResult(final PeripheralConnection connection,byte [] value, ApiResponse apiResponse) throws Throwable {
        if (connection != null && connection.getState().equals(ConnectionState.STATE_CONNECTED)) {
            connection.onFragmentReceived(getService().getUuid(), GattUuids.FIDO_STATUS, apiResponse.getStat(), apiResponse.getData());

            requestCredential(value);
        }
    }

    // Sends a log for the last used credential once per pending check
    private void requestCredential(byte[] value) {
        // value is the raw written bytes as hex. pendingCheck is cleared before the prefix test,
        // so a write whose hex does not start with "83" still uses up the pending check without
        // sending anything.
        String action = HexUtils.bytesToHex(value);
        if(PairingState.pendingCheck) {
            String credentialId = AppSettings.getLastActionCredentialId(App.getAppContext());
            Log.d("Check_point", "credential id = " + credentialId);

            Log.d("Check_point", "token present = " + (tokenRepository.getSession().getToken() != null));
            PairingState.pendingCheck = false;
            if (action.startsWith("83")) {

                SendLogsImpl sendLogs = new SendLogsImpl();
                // All three callbacks are empty, so the log result is ignored and nothing retries.
                sendLogs.sendLogs(tokenRepository.getSession().getToken(), credentialId, HexUtils.bytesToHex(value), new SendLogCallback() {
                    @Override
                    public void onNoNetwork() {

                    }

                    @Override
                    public void onError() {

                    }

                    @Override
                    public void onSuccess() {

                    }
                });
            }
        }
    }
    @Override
    public void onWriteRequest(PeripheralConnection connection, int requestId, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
        // The repository is fetched and pairingActive is cleared on every write, including
        // fragments that do not complete a command.
        tokenRepository = TokenRepository.getInstance(App.getApplication());
        PairingState.pairingActive = false;
        Logger.debug("Converter", String.format("Write request on '%s' characteristic: Value = %s", "FIDO Control Point", HexUtils.bytesToHex(value)));
        try {
            // Only a true result leads to a request. Otherwise this write does nothing further.
            if(connection.sendCommand(value)){

                FidoClient.getInstance().handleRequest(
                        new ApiRequest(connection.getMessageBuffer().getCommand(), connection.getMessageBuffer().getPayload()),((BaseGattService)getService()).serviceType)
                        .subscribeOn(Schedulers.getIoScheduler())
                        .observeOn(Schedulers.getIoScheduler())
                        .subscribe(apiResponse -> notifyAuthResult(connection,value, apiResponse),
                                throwable -> Logger.error(TAG, String.valueOf(throwable.getMessage())));

                // The command and payload were already read when the ApiRequest was built, so
                // resetting right after subscribe does not change the request being handled.
                connection.getMessageBuffer().reset();
            }

        } catch (BluetoothException e) {
            Logger.error(TAG, e.getMessage());
            // Resetting here means the next write starts from an empty buffer instead of adding to
            // the failed message.
            connection.getMessageBuffer().reset();
        }
    }
}
