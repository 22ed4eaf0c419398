/*
 * Drives pairing with a client app and relays device events to the UI. startPairing sends a fixed
 * hex command through FidoClient. When the hex form of the framed response starts with "83", it
 * sends a pairing request built from session and device data, and the outcome is reported through
 * pairingInProgress, pairingFailed, networkFailed and pairingResponse. Bluetooth events from a
 * connected BluetoothService and notifications from NotificationDispatcher are posted into
 * LiveData. The token id, client name and token status are loaded from the session at
 * construction. Every Rx subscription goes into one DisposableHolder that onCleared disposes.
 */
package app.viewmodel;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.melrario.authenticator.app.App;
import com.melrario.authenticator.bluetoothle.peripheral.BluetoothService;
import com.melrario.authenticator.domain.TokenStatus;
import com.melrario.authenticator.domain.gate.fidoHttp.pair.PairingRequestBodyModel;
import com.melrario.authenticator.domain.gate.fidoHttp.pair.PairingResponseModel;
import com.melrario.authenticator.domain.gate.fidoHttp.pair.SmartPhoneModel;
import com.melrario.authenticator.domain.gate.fidoHttp.pair.UserInfoModel;
import com.melrario.authenticator.fido.FidoClient;

import app.injection.DisposableHolder;
import app.injection.Logger;
import app.injection.SingleLiveEvent;

import app.pairing.AppSettings;
import app.pairing.PairingStateLiveData;

import app.schedulers.Schedulers;

import app.tokens.list.BiometricErrorMessage;

import app.util.ByteUtils;
import app.util.HexUtils;

import api.ApiRequest;
import api.ApiResponse;

import fido.pairing2.PairingCallback;
import fido.pairing2.PairingInteractor;

import repository.PairedDeviceRepository;
import repository.TokenRepository;

import notification.NotificationData;
import notification.NotificationDispatcher;

import events.BluetoothEvent;
import events.BluetoothResult;

import lazy.Lazy;

import java.util.Objects;

import io.reactivex.rxjava3.disposables.Disposable;

import scheduling2.MainThreadScheduler;

import model.FidoFlavor;

import java.util.Arrays;

public class PairingViewModel extends UserConsentViewModel {
    private static final String TAG = "t";
    /**
     * Public single-shot events written by the pairing callbacks and by the error path of
     * startPairing.
     */
    public final SingleLiveEvent<PairingResponseModel> pairingResponse = new SingleLiveEvent<>();
    public final SingleLiveEvent<Boolean> pairingInProgress = new SingleLiveEvent<>();
    public final SingleLiveEvent<Boolean> pairingFailed = new SingleLiveEvent<>();
    public final SingleLiveEvent<Boolean> networkFailed = new SingleLiveEvent<>();
    private final TokenRepository deviceTokenRepository;
    @NonNull
    private final MutableLiveData<TokenStatus> tokenStatus;

    @NonNull
    private final MutableLiveData<Boolean> pairedFlag;

    @NonNull
    private final MutableLiveData<String> tokenId;

    @NonNull
    private final MutableLiveData<String> clientName;

    @NonNull
    private final MutableLiveData<BluetoothEvent> bluetoothState;
    @NonNull
    private final MutableLiveData<NotificationData> fidoMessage;
    @NonNull
    private final SingleLiveEvent<String> pin;
    @NonNull
    private final PairedDeviceRepository credentialRepository;

    @NonNull
    private Lazy<BluetoothResult> bluetoothResult;
    @Nullable
    private DisposableHolder subscriptions;

    public PairingViewModel(@NonNull Application application) {
        super(application);

        deviceTokenRepository = TokenRepository.getInstance(App.getApplication());

        tokenStatus = new MutableLiveData<>();
        pairedFlag = new MutableLiveData<>();
        tokenId = new MutableLiveData<>();
        clientName = new MutableLiveData<>();
        bluetoothState = new MutableLiveData<>();
        fidoMessage = new MutableLiveData<>();
        pin = new SingleLiveEvent<>();
        // Stays empty until onBluetoothConnected supplies a service result.
        bluetoothResult = Lazy.empty();
        // Must be created before subscribeFido, because addSubscription rejects a null holder.
        subscriptions = new DisposableHolder();
        credentialRepository = PairedDeviceRepository.getInstance(application);
        subscribeFido(application);
        loadClientName();
        loadTokenId();
        loadTokenStatus();
        credentialRepository.refresh();
    }

    private String getTokenIdentifier() {
        return deviceTokenRepository.getSession().getTokenId();
    }

    private void handleBluetoothMessage(String tokenId, String pin, ApiResponse response) throws Throwable {
        // Builds a frame of stat byte, the two bytes shortToBytes returns for the data length,
        // then the data. Example: 4 data bytes give a 7-byte frame.
        byte[] lengthBytes = ByteUtils.shortToBytes(response.getData().length);
        byte[] outData = new byte[response.getData().length + 1 + 2];
        outData[0] = response.getStat();
        outData[1] = lengthBytes[0];
        outData[2] = lengthBytes[1];
        System.arraycopy(response.getData(), 0, outData, 3, response.getData().length);
        String bleResponse = HexUtils.bytesToHex(outData);
        // The hex string begins with the stat byte, so only that byte decides the branch. Any
        // other value ends the flow without posting an event, and pairingInProgress keeps its
        // current value.
        boolean isAttestedPublicKey = bleResponse.startsWith("83");
        if (isAttestedPublicKey) {
            String attested = HexUtils.bytesToHex(outData);
            sendPairingRequest(tokenId, attested, pin);
        }
    }

    private static void disconnectBle(BluetoothResult result) {
        result.disconnect();
    }

    private void onBluetoothEvent(BluetoothEvent event) throws Throwable {
        Logger.debug(TAG, String.format("Bluetooth Event: %s", event.toString()));
        postBluetoothEvent(event);
    }

    private void subscribeBluetooth(BluetoothResult result) {
        // Events are produced on the IO scheduler and handled on the main thread; the subscription
        // is kept in the holder until onCleared.
        addSubscription(
                result
                        .getEvents()
                        .subscribeOn(Schedulers.getIoScheduler())
                        .observeOn(MainThreadScheduler.mainThread())
                        .subscribe(this::onBluetoothEvent));
        Logger.warn(TAG, "Subscribed to Bluetooth events.");
    }

    private void onFidoMessage(Application application, NotificationData message) throws Throwable {
        Logger.debug(TAG, String.format("FIDO Message: %s", message.getMessage(application)));
        postFidoMessage(message);
    }

    private void sendPairingRequest(String tokenId, String attestedPublicKey, String pin) {
        PairingInteractor pairing = new PairingInteractor();
        // The body combines the caller's token id, the platform name with brand and model, the
        // session's token id, the notify id from AppSettings, and the whole hex frame.
        PairingRequestBodyModel body = new PairingRequestBodyModel(
                tokenId,
                new SmartPhoneModel("ANDROID", Build.BRAND + " " + Build.MODEL),
                new UserInfoModel(getTokenIdentifier()),
                AppSettings.getNotifyId(App.getAppContext()),
                attestedPublicKey);
        // Each callback first clears pairingInProgress, then posts exactly one outcome event;
        // postValue lets the callbacks run on any thread.
        pairing.requestPairing(
                pin,
                body,
                new PairingCallback() {
                    @Override
                    public void onNoNetwork() {
                        pairingInProgress.postValue(false);
                        networkFailed.postValue(true);
                    }

                    @Override
                    public void onError() {
                        pairingInProgress.postValue(false);
                        pairingFailed.postValue(true);
                    }

                    @Override
                    public void onSuccess(@NonNull final PairingResponseModel pairingResponseModel) {
                        pairingInProgress.postValue(false);
                        pairingResponse.postValue(pairingResponseModel);
                    }
                });
    }

    private void postBluetoothEvent(BluetoothEvent event) {
        bluetoothState.postValue(event);
    }

    private void postFidoMessage(NotificationData message) {
        fidoMessage.postValue(message);
    }

    private void postPin(@Nullable String token) {
        pin.postValue(token);
    }

    private void observeBluetoothResult() {
        // Does nothing while no Bluetooth result is present.
        bluetoothResult.ifPresent(this::subscribeBluetooth);
    }

    private void subscribeFido(Application application) {
        addSubscription(
                NotificationDispatcher.getInstance()
                        .getNotifications()
                        .subscribeOn(Schedulers.getIoScheduler())
                        .observeOn(MainThreadScheduler.mainThread())
                        .subscribe(msg -> onFidoMessage(application, msg)));
        Logger.warn(TAG, "Subscribed to FIDO messages.");
    }

    private void loadTokenId() {
        @NonNull
        String alias =
                deviceTokenRepository.getSession() != null ? deviceTokenRepository.getSession().getTokenId() : "";
        tokenId.postValue(alias);
    }

    private void loadTokenStatus() {
        if (deviceTokenRepository.getSession() != null) {
            // ACTIVE and LOCKED map directly, and INACTIVE and UNKNOWN both become INACTIVE; any
            // other status, or no session, leaves tokenStatus without a value.
            switch (deviceTokenRepository.getSession().getStatus()) {
                case ACTIVE:
                    tokenStatus.postValue(TokenStatus.ACTIVE);
                    break;
                case LOCKED:
                    tokenStatus.postValue(TokenStatus.LOCKED);
                    break;
                case INACTIVE:
                case UNKNOWN:
                    tokenStatus.postValue(TokenStatus.INACTIVE);
                    break;
                default:
                    break;
            }
        }
    }

    private void loadClientName() {
        @NonNull
        String fullName =
                deviceTokenRepository.getSession() != null
                        ? deviceTokenRepository.getSession().getFullName() == null
                        ? deviceTokenRepository.getSession().getUserName()
                        : deviceTokenRepository.getSession().getFullName()
                        : "";
        clientName.postValue(fullName);
    }

    private void addSubscription(final Disposable subscription) {
        // Both checks throw NullPointerException rather than storing into a missing holder.
        Objects.requireNonNull(subscription);
        Objects.requireNonNull(subscriptions);

        subscriptions.addDisposable(subscription);
    }

    private void clearSubscriptions() {
        Objects.requireNonNull(subscriptions);

        // Disposes every collected subscription only if the holder is still active.
        final boolean isActive = subscriptions.isActive();
        if (isActive) {
            subscriptions.dispose();
        }
    }

    @NonNull
    public SingleLiveEvent<String> getPin() {
        return pin;
    }

    public void onBluetoothConnected(@NonNull final BluetoothService service) {
        // Each call adds another event subscription to the holder. onBluetoothDisconnected only
        // drops the result, so earlier subscriptions last until onCleared.
        bluetoothResult = Lazy.of(service.getResult());

        observeBluetoothResult();
    }

    public void onBluetoothDisconnected() {
        bluetoothResult = Lazy.empty();
    }

    public void onPinEvent(@NonNull final BiometricErrorMessage error) {
        postPin(error.getMessage());
    }

    public void disconnectBluetooth() {
        // Does nothing when no service is connected.
        bluetoothResult.ifPresent(PairingViewModel::disconnectBle);
    }

    public void setPaired(final Boolean value) {
        Context context = App.getAppContext();
        // The preferences file and the key share one name; getPairedPreferences reads the same
        // file. apply writes to disk asynchronously.
        SharedPreferences preferences = context.getSharedPreferences(
                "KEY_IS_PAIRED_WITH_CLIENT_APP_VALUE",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("KEY_IS_PAIRED_WITH_CLIENT_APP_VALUE", value);
        editor.apply();
    }

    public void setPairedFlag(final Boolean pairedFlag) {
        // Only the in-memory flag changes; the stored preference is written by setPaired.
        this.pairedFlag.postValue(pairedFlag);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        clearSubscriptions();
    }

    @NonNull
    public LiveData<BluetoothEvent> getBluetoothEvents() {
        return bluetoothState;
    }

    @NonNull
    public LiveData<NotificationData> getFidoMessages() {
        return fidoMessage;
    }

    public void startPairing(@NonNull final String tokenId, @Nullable final String pin) {
        final byte[] command = HexUtils.hexToBytes("83000104");
        // First byte is the command, bytes 1..2 the length, the rest the payload
        final ApiRequest request = new ApiRequest(command[0], Arrays.copyOfRange(command, 3, command.length));
        // Both subscribeOn and observeOn use the IO scheduler, so the response handling and the
        // pairing request start off the main thread. A failure clears pairingInProgress and raises
        // pairingFailed. This method never sets pairingInProgress to true itself.
        addSubscription(FidoClient.getInstance()
                .handleRequest(request, FidoFlavor.SYMPHONY)
                .subscribeOn(Schedulers.getIoScheduler())
                .observeOn(Schedulers.getIoScheduler())
                .subscribe(response -> handleBluetoothMessage(tokenId, pin, response),
                        error -> {
                            Logger.warn(TAG, String.format("Pairing request failed: %s", error));
                            pairingInProgress.postValue(false);
                            pairingFailed.postValue(true);
                        }));
    }

    @NonNull
    public PairingStateLiveData getPairedPreferences() {
        Context context = App.getAppContext();
        SharedPreferences preferences = context.getSharedPreferences(
                "KEY_IS_PAIRED_WITH_CLIENT_APP_VALUE",
                Context.MODE_PRIVATE);
        // Wraps the same preferences file that setPaired writes, so observers see the stored
        // paired flag.
        return new PairingStateLiveData(preferences);
    }

    @NonNull
    public MutableLiveData<Boolean> getPairedState() {
        return pairedFlag;
    }

}
