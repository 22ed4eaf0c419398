/*
 * Holds one set of phone-tap credential settings, built either directly or through createDefault.
 * No setters exist, so the values stay as constructed. Two sets of getters read the same fields,
 * one under generic names and one under the setting-column names.
 */
package app.model;

import com.melrario.authenticator.app.App;

import badge.DeviceScreenUtils;

import gatt.GattUuids;

import credential.ApiVallaTec;

public class PhoneTapSettings {

    private final int schemaVersion = 1;
    private int tapMode;
    private boolean available;
    private boolean primary;
    private boolean visible;
    private String label;

    public PhoneTapSettings(int schemaVersion, int tapMode, boolean available, boolean primary, boolean visible, String label) {
        this.tapMode = tapMode;
        this.available = available;
        this.primary = primary;
        this.visible = visible;
        this.label = label;
    }

    /**
     * The default makes the setting available only when the device screen is secured. It is not
     * primary and is visible, takes its mode from the PHONE_TAP credential kind, and uses the
     * string form of GattUuids.uuid as its label.
     */
    public static PhoneTapSettings createDefault() {
        return new PhoneTapSettings(
                1,
                ApiVallaTec.CredentialKind.PHONE_TAP.getValue(),
                DeviceScreenUtils.isSecured(App.getAppContext()),
                false,
                true,
                GattUuids.uuid.toString());
    }

    public int getSchemaVersion() {
        return schemaVersion;
    }

    public int getTapMode() {
        return tapMode;
    }

    public String getLabel() {
        return label;
    }

    public boolean isPrimary() {
        return primary;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isAvailable() {
        return available;
    }

    // The setting columns under their own names: id, login_gesture, user_verification, client_pin,
    // connection_vibration and service_uuid.
    public int getId() {
        return schemaVersion;
    }

    /**
     * Each column getter returns the generic field shown beside it, so both getter sets always
     * agree.
     */
    public int getLoginGesture() {
        return tapMode;
    }

    public boolean getUserVerification() {
        return available;
    }

    public boolean getClientPin() {
        return primary;
    }

    public boolean getConnectionVibration() {
        return visible;
    }

    public String getServiceUuid() {
        return label;
    }
}
