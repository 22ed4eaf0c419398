/*
 * Typed settings kept in the Fido2Preferences string store. Each getter reads a string under a
 * fixed key and converts it, and each setter converts its value to a string and writes it
 * synchronously. A missing number reads as 0, a missing EULA flag as false and a missing provider
 * as null. The activation helpers at the end have no keys of their own; they reuse the EULA flag
 * and the crypto counter.
 */
package app.pairing;

import android.content.Context;

import com.melrario.authenticator.domain.NotifyServiceProvider;

public class AppSettings {

    public static boolean isEulaAgreed(Context context) {
        String eulaAgreedValue = Fido2Preferences.getValue(context, "AGREED_EULA");
        // parseBoolean returns true only for the text "true", in any letter case, so a missing
        // (null) or any other stored value reads as false.
        return Boolean.parseBoolean(eulaAgreedValue);
    }

    public static void setEulaAgreed(Context context) {
        Fido2Preferences.putValue(context, "AGREED_EULA", Boolean.toString(true));
    }

    public static long getCryptoCounter(Context context) {
        String counter = Fido2Preferences.getValue(context, "KEY_CRYPTO_COUNTER_VALUE");
        // A stored value that is not a decimal long makes Long.valueOf throw
        // NumberFormatException. A missing value gives 0, for example right after
        // clearCryptoCounter.
        return counter == null ? 0 : Long.valueOf(counter);
    }

    public static void setCryptoCounter(Context context, long counter) {
        Fido2Preferences.putValue(context, "KEY_CRYPTO_COUNTER_VALUE", String.valueOf(counter));
    }

    public static void clearCryptoCounter(Context context) {
        // Removing the key makes the next getCryptoCounter return 0 instead of the last stored
        // value.
        Fido2Preferences.removeValue(context, "KEY_CRYPTO_COUNTER_VALUE");
    }

    public static String getAppVersion(Context context) {
        return Fido2Preferences.getValue(context, "APP_VERSION");
    }

    public static void setAppVersion(Context context, String appVersion) {
        Fido2Preferences.putValue(context, "APP_VERSION", appVersion);
    }

    public static String getLastActionCredentialId(Context context) {
        return Fido2Preferences.getValue(context, "LAST_ACTION_LOCAL_CREDENTIAL_ID");
    }

    public static void setLastActionCredentialId(Context context, String credentialId) {
        Fido2Preferences.putValue(context, "LAST_ACTION_LOCAL_CREDENTIAL_ID", credentialId);
    }

    public static long getLastBlockedTime(Context context) {
        String blockedTime = Fido2Preferences.getValue(context, "KEY_LAST_REQUESTS_BLOCKED_TIME");
        // 0 means no blocked time has been stored yet.
        return blockedTime == null ? 0 : Long.valueOf(blockedTime);
    }

    public static void setLastBlockedTime(Context context, long time) {
        Fido2Preferences.putValue(context, "KEY_LAST_REQUESTS_BLOCKED_TIME", String.valueOf(time));
    }

    public static String getNotifyId(Context context) {
        return Fido2Preferences.getValue(context, "NOTIFY_ID");
    }

    public static void setNotifyId(Context context, String firebaseId) {
        Fido2Preferences.putValue(context, "NOTIFY_ID", firebaseId);
    }

    public static NotifyServiceProvider getNotifyServiceProvider(Context context) {
        String sp = Fido2Preferences.getValue(context, "NOTIFY_SERVICE_PROVIDER");
        // The provider is stored as the integer code from NotifyServiceProvider.Companion.toValue
        // and turned back into a provider with ofValue. A stored string that is not a number makes
        // parseInt throw.
        return sp == null ? null : NotifyServiceProvider.Companion.ofValue(Integer.parseInt(sp));
    }

    public static void setNotifyServiceProvider(Context context, NotifyServiceProvider serviceProvider) {
        Fido2Preferences.putValue(context, "NOTIFY_SERVICE_PROVIDER", String.valueOf(NotifyServiceProvider.Companion.toValue(serviceProvider)));
    }

    public static String getOldToken(Context context) {
        return Fido2Preferences.getValue(context, "OLD_TOKEN");
    }

    public static void setOldToken(Context context, String oldToken) {
        Fido2Preferences.putValue(context, "OLD_TOKEN", oldToken);
    }

    public static void clearOldToken(Context context) {
        Fido2Preferences.removeValue(context, "OLD_TOKEN");
    }

    public static String getNotifyServiceToken(Context context) {
        return Fido2Preferences.getValue(context, "NotifyServiceToken");
    }

    public static void setNotifyServiceToken(Context context, String notifyServiceToken) {
        Fido2Preferences.putValue(context, "NotifyServiceToken", notifyServiceToken);
    }

    public static String getDeviceRandomUuid(Context context) {
        return Fido2Preferences.getValue(context, "KEY_DEVICE_RANDOM_UUID_VALUE");
    }

    public static void setDeviceRandomUuid(Context context, String deviceRandomUuid) {
        // String.valueOf turns a null argument into the four-letter text "null". Unlike the other
        // setters, this one therefore never stores a real null.
        Fido2Preferences.putValue(context, "KEY_DEVICE_RANDOM_UUID_VALUE", String.valueOf(deviceRandomUuid));
    }

    public static void markActivationCompleted(Context context) {
        // Activation completion is recorded only as EULA agreement, so getSelected and
        // isEulaAgreed report the same flag.
        setEulaAgreed(context);
    }

    public static boolean getSelected(Context context) {
        return isEulaAgreed(context);
    }

    public static void clearActivation(Context context) {
        // Only the crypto counter is cleared. The EULA flag set by markActivationCompleted stays,
        // so getSelected still returns true afterwards.
        clearCryptoCounter(context);
    }
}
