/*
 * Exposes device settings (an ApiVallaTec from AuthenticatorFactory) and the paired-app list (from
 * PairedDeviceRepository) as LiveData, and writes each settings change back through saveSettings.
 * The setters read the current deviceInfo value, change it in place and save it, so they need
 * deviceInfo to already hold a value. An attempt to enable on a device whose screen is not secured
 * is reverted after a short timer and reported through the error event.
 */
package app.viewmodel;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import app.injection.FeatureFlags;
import app.injection.SingleLiveEvent;

import app.tokens.list.BiometricErrorMessage;

import badge.DeviceScreenUtils;

import repository.AuthenticatorFactory;
import repository.PairedDeviceRepository;

import credential.ApiVallaTec;
import app.model.AuthRecord;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SettingsViewModel extends AndroidViewModel {
    @NonNull
    private final SingleLiveEvent<String> errorMessage;

    @NonNull
    private final AuthenticatorFactory settingsRepository;

    @NonNull
    private final PairedDeviceRepository credentialRepository;


    @Nullable
    private LiveData<ApiVallaTec> deviceInfo;

    @Nullable
    private LiveData<List<AuthRecord>> pairedApps;

    public SettingsViewModel(@NonNull Application application) {
        super(application);

        errorMessage = new SingleLiveEvent<>();
        new SingleLiveEvent<>();
        new SingleLiveEvent<>();
        new SingleLiveEvent<>();

        settingsRepository = AuthenticatorFactory.getInstance(application);
        credentialRepository = PairedDeviceRepository.getInstance(application);

        // These set the two LiveData fields that getDeviceInfo and getAppList return.
        loadDeviceInfo();
        loadApps();
    }

    @NonNull
    private static List<AuthRecord> copyOrEmpty(@Nullable final List<AuthRecord> data) {
        List<AuthRecord> result = new ArrayList<>();

        if (data == null || data.size() == 0) {
            return result;
        }

        result.addAll(data);

        return result;
    }

    /**
     * The timer value is ignored. The settings are switched off, saved, and the DEVICE_NOT_SECURE
     * message is posted.
     */
    private void disableWhenInsecure(final ApiVallaTec vallaTec, final Long ignored)
            throws Throwable {
        vallaTec.setEnabled(false);
        settingsRepository.saveSettings(vallaTec);
        postErrorCode(BiometricErrorMessage.DEVICE_NOT_SECURE);
    }

    private void postError(@NonNull final String message) {
        errorMessage.postValue(message);
    }

    private void loadApps() {
        // Asks the repository to reload before the paired-device LiveData is mapped.
        credentialRepository.refresh();
        pairedApps = Transformations.map(credentialRepository.getPairedDevices(), SettingsViewModel::copyOrEmpty);
    }

    private void loadDeviceInfo() {
        deviceInfo = settingsRepository.getSettingsLiveData();
    }

    @SuppressWarnings({"deprecation", "ConstantConditions"})
    @Nullable
    public String getAppVersion() {
        PackageManager manager = getApplication().getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(getApplication().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // String concatenation turns a null versionName into the text "null" rather than returning
        // null.
        return "" + info.versionName;
    }

    @NonNull
    public LiveData<List<AuthRecord>> getAppList() {
        return pairedApps;
    }

    @NonNull
    public LiveData<ApiVallaTec> getDeviceInfo() {
        return deviceInfo;
    }

    @NonNull
    public SingleLiveEvent<String> getError() {
        return errorMessage;
    }

    public void postErrorCode(@NonNull final BiometricErrorMessage error) {
        postError(error.getMessage());
    }

    public void setBiometric(final boolean state) {
        ApiVallaTec data = deviceInfo.getValue();
        data.setBiometric(state);
        settingsRepository.saveSettings(data);
    }

    public void updateSecurity(@NonNull final ApiVallaTec.CredentialKind kind) {
        @NonNull final ApiVallaTec data = deviceInfo.getValue();
        data.setKind(kind);
        // Enabled only when FeatureFlags reports the kind as blocked and the screen is secured;
        // biometric follows isSupported for the kind. Example: a blocked kind on an unsecured
        // screen is saved as disabled.
        data.setEnabled(
                FeatureFlags.instance.isBlocked(kind)
                        && DeviceScreenUtils.isSecured(getApplication()));
        data.setBiometric(
                FeatureFlags.instance.isSupported(kind));

        settingsRepository.saveSettings(data);
    }

    public void setDeviceName(@NonNull final String name) {
        ApiVallaTec data = deviceInfo.getValue();
        data.setDeviceName(name);
        settingsRepository.saveSettings(data);
    }

    public void setEnabled(final boolean state) {
        @NonNull final ApiVallaTec data = deviceInfo.getValue();
        // Only enabling is checked; turning off is always saved directly.
        final boolean isInsecure = state && !DeviceScreenUtils.isSecured(getApplication());

        // Enabling needs a secured device: otherwise switch it back off after a short
        // delay, save that and report that the device is not secure.
        if (isInsecure) {
            // Observable.timer runs on RxJava's computation scheduler, so the revert and save
            // happen off the main thread; postErrorCode uses postValue, which allows that.
            Observable
                    .timer(256L, TimeUnit.MILLISECONDS)
                    .subscribe(
                            t -> disableWhenInsecure(data, t));
        } else {
            data.setEnabled(state);
            settingsRepository.saveSettings(data);
        }
    }
}
