/*
 * Keeps client-PIN state in an encrypted preferences file. Each accessor builds the AES-256 master
 * key and the EncryptedSharedPreferences again, then reads or writes one string entry. Byte arrays
 * are stored as Base64 text and counters as decimal text. The getters for the retry and mismatch
 * counters store a default on their first read, and clearPinStore wipes every entry so those
 * defaults apply again.
 */
package app.pairing;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;

import org.spongycastle.util.encoders.Base64;

public class ClientPinStore {

    /**
     * Returns null when building the master key or opening the file throws; the exception is only
     * printed.
     */
    private static SharedPreferences getSecurePreferences(Context context) {
        SharedPreferences sharedPreferences = null;
        try {
            // The master key alias and the file name are fixed, so every call opens the same
            // encrypted file. Entry names are encrypted deterministically with AES256-SIV, so
            // lookups by name still work; values use AES256-GCM.
            MasterKey masterKey = new MasterKey.Builder(context.getApplicationContext(), "client_pin_master_key")
                    .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                    .build();
            sharedPreferences = EncryptedSharedPreferences.create(
                    context.getApplicationContext(),
                    "FIDO2_SECURE_SHARED_PREFERENCES",
                    masterKey,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
        } catch (GeneralSecurityException | IOException e) {
            e.printStackTrace();
        }
        return sharedPreferences;
    }

    public static void clearPinStore(Context context) {
        SharedPreferences.Editor editor = getSecurePreferences(context).edit();
        editor.clear();
        // commit writes synchronously, unlike the setters below, which use apply and write in the
        // background.
        editor.commit();
    }

    public static byte[] getNewPin(Context context) {
        String pinBase64 = getSecurePreferences(context).getString("KEY_CLIENT_PIN_NEW_PIN", null);
        return pinBase64 != null ? Base64.decode(pinBase64) : null;
    }

    public static void setNewPin(Context context, byte[] newPin) {
        SharedPreferences.Editor editor = getSecurePreferences(context).edit();
        editor.putString("KEY_CLIENT_PIN_NEW_PIN", Base64.toBase64String(newPin));
        editor.apply();
    }

    public static BigInteger getRemainingRetries(Context context) {
        String remainingString = getSecurePreferences(context).getString("KEY_CLIENT_PIN_REMAINING_RETRIES", null);

        // On the first read 8 is written, so later reads find a stored value; the same 8 is also
        // returned by this call.
        if (remainingString == null)
            setRemainingRetries(context, new BigInteger(String.valueOf(8)));

        return remainingString == null ? new BigInteger(String.valueOf(8)) : new BigInteger(remainingString);
    }

    public static void setRemainingRetries(Context context, BigInteger remainingRetries) {
        SharedPreferences.Editor editor = getSecurePreferences(context).edit();
        editor.putString("KEY_CLIENT_PIN_REMAINING_RETRIES", remainingRetries.toString());
        editor.apply();
    }

    public static byte[] getPinToken(Context context) {
        String tokenString = getSecurePreferences(context).getString("KEY_CLIENT_PIN_PIN_TOKEN", null);
        return tokenString != null ? Base64.decode(tokenString) : null;
    }

    public static void setPinToken(Context context, byte[] pinToken) {
        SharedPreferences.Editor editor = getSecurePreferences(context).edit();
        editor.putString("KEY_CLIENT_PIN_PIN_TOKEN", Base64.toBase64String(pinToken));
        editor.apply();
    }

    public static int getConsecutiveMismatches(Context context) {
        String countString = getSecurePreferences(context).getString("KEY_CLIENT_PIN_CONSECUTIVE_MISMATCHES", null);
        if (countString == null)
            setConsecutiveMismatches(context, 0);
        return countString != null ? Integer.parseInt(countString) : 0;
    }

    public static void setConsecutiveMismatches(Context context, int count) {
        SharedPreferences.Editor editor = getSecurePreferences(context).edit();
        editor.putString("KEY_CLIENT_PIN_CONSECUTIVE_MISMATCHES", Integer.toString(count));
        editor.apply();
    }
}
