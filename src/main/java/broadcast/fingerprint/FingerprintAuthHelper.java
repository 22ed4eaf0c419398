/*
 * Drives fingerprint authentication tied to a keystore key named FIDO2_KEY and reports each
 * outcome as a global broadcast. The constructor takes the managers, keystore, key generator and
 * cipher from FingerprintKeyHelper. checkStatus must return 0 before authenticate is called. It
 * creates the key if absent, initializes the cipher and stores the CryptoObject that authenticate
 * passes to FingerprintManager. Results come back through the inherited callbacks, each of which
 * logs and broadcasts an action string.
 */
package broadcast.fingerprint;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.util.Log;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

/**
 * Fingerprint API helper class.
 */
@TargetApi(23)
public class FingerprintAuthHelper extends FingerprintManager.AuthenticationCallback {

    public static final String TAG = FingerprintAuthHelper.class.getSimpleName();
    /**
     * startAuthentication creates a new signal each time, and cancelAuthentication clears it, so a
     * second cancel does nothing.
     */
    private CancellationSignal cancelSignal;
    /**
     * Set only when checkStatus gets through initCipher; until then authenticate passes null.
     */
    private FingerprintManager.CryptoObject cryptoObject;
    FingerprintManager fingerprintManager;
    KeyguardManager keyguardManager;
    private Context context;
    /**
     * When non-null, broadcast on success in place of the fixed success action.
     */
    private Intent resultIntent;

    KeyStore keyStore;
    KeyGenerator keyGenerator;
    Cipher cipher;

    /**
     * configure runs last, after the managers, keystore, key generator and cipher have been
     * fetched from the helper.
     */
    public FingerprintAuthHelper(Context context) {

        this.context = context;

        FingerprintKeyHelper helper = new FingerprintKeyHelper(context);

        keyguardManager = helper.getKeyguardManager(context);

        fingerprintManager = helper.getFingerprintManager(context);

        keyStore = helper.getKeyStore();

        keyGenerator = helper.getKeyGenerator();

        cipher = helper.getCipher(keyStore);

        helper.configure(context);
    }

    /**
     * The cancel signal is replaced before the permission check, so without USE_FINGERPRINT the
     * method returns silently with a fresh signal and no callback fires.
     */
    private void startAuthentication(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject) {
        cancelSignal = new CancellationSignal();
        if (androidx.core.content.a_2.checkSelfPermission(context.getApplicationContext(), Manifest.permission.USE_FINGERPRINT) != PERMISSION_GRANTED) {
            return;
        }
        manager.authenticate(cryptoObject, cancelSignal, 0, this, null);
    }

    public boolean checkPermission() {
        if (androidx.core.content.a_2.checkSelfPermission(context.getApplicationContext(), Manifest.permission.USE_FINGERPRINT) !=
                PERMISSION_GRANTED) {
            Log.d(TAG, "Fingerprint authentication permission not enabled.");
            return false;
        }
        return true;
    }

    /**
     * Expects createKey to have made FIDO2_KEY. A key the keystore reports as permanently
     * invalidated is deleted and false is returned, so a later createKey can generate a new one.
     * Any other keystore or key error becomes a RuntimeException.
     */
    public boolean initCipher() {
        try {
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey("FIDO2_KEY", null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            try {
                keyStore.deleteEntry("FIDO2_KEY");
            } catch (KeyStoreException deleteError) {
                Log.e(TAG, "Failed to delete invalidated key", deleteError);
            }
            return false;
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }

    /**
     * Returns true without generating anything when FIDO2_KEY already exists, and false if loading
     * or looking up the keystore fails. New keys allow encrypt and decrypt with CBC and PKCS7
     * padding and require user authentication.
     */
    protected boolean createKey() {
        try {
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey("FIDO2_KEY", null);

            if (key != null) {
                Log.d(TAG, "Key name already generated.");
                return true;
            }
        } catch (IOException | NoSuchAlgorithmException | CertificateException | UnrecoverableKeyException | KeyStoreException e) {
            return false;
        }
        try {
            keyGenerator.init(new KeyGenParameterSpec.Builder("FIDO2_KEY", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            keyGenerator.generateKey();
        } catch (InvalidAlgorithmParameterException e) {
            return false;
        }

        return true;
    }

    /**
     * Any exception from the manager is logged and treated as no enrolled fingerprints.
     */
    public boolean hasEnrolledFingerprints2() {
        try {
            if (!fingerprintManager.hasEnrolledFingerprints()) {
                Log.d(TAG, "Register at least one fingerprint in Settings.");
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "Error on checking hasEnrolledFingerprints()", e);
            return false;
        }
        return true;
    }

    // 0: ready, 1: no permission, 2: no hardware, 3: no fingerprint enrolled,
    // 5: key creation failed, 6: cipher init failed
    public int checkStatus() {
        // Checks stop at the first failure, so the returned code names the earliest unmet
        // condition.
        if (!checkPermission()) {
            return 1;
        }
        if (!isHardwareDetected()) {
            return 2;
        }
        if (!hasEnrolledFingerprints2()) {
            return 3;
        }
        // only logs when the lock screen is not secure; the result is not used
        isKeyguardSecure();
        if (!createKey()) {
            return 5;
        }
        // The CryptoObject wraps the cipher initialized with the stored key and is kept for
        // authenticate.
        if (initCipher()) {
            cryptoObject = new FingerprintManager.CryptoObject(cipher);
        } else {
            return 6;
        }
        return 0;
    }

    public boolean isHardwareDetected() {
        if (!fingerprintManager.isHardwareDetected()) {
            Log.d(TAG, "Device doesn't support fingerprint authentication.");
            return false;
        }
        return true;
    }

    /**
     * Logs when the lock screen is not secure, but returns true either way.
     */
    public boolean isKeyguardSecure() {
        if (!keyguardManager.isKeyguardSecure()) {
            Log.d(TAG, "Lock screen security not enabled in Settings.");
        }
        return true;
    }

    /**
     * Uses the CryptoObject from the last successful checkStatus.
     */
    public void authenticate() {
        startAuthentication(fingerprintManager, cryptoObject);
    }

    public void cancelAuthentication() {
        if (cancelSignal != null) {
            cancelSignal.cancel();
            cancelSignal = null;
        }
    }

    /**
     * Each callback logs and broadcasts its own action string through BroadcastHelper with the
     * application context, so receivers learn which event occurred but not the error or help code.
     */
    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        Log.d(TAG, "Fingerprint Authentication Error: " + errString);
        BroadcastHelper.sendAction(context.getApplicationContext(),
                "ACTION_FINGERPRINT_AUTHENTICATION_ERROR");
    }

    @Override
    public void onAuthenticationFailed() {
        Log.d(TAG, "Authentication Failed.");
        BroadcastHelper.sendAction(context.getApplicationContext(),
                "ACTION_FINGERPRINT_AUTHENTICATION_FAILED");
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        Log.d(TAG, "Authentication Help: " + helpString);
        BroadcastHelper.sendAction(context.getApplicationContext(),
                "ACTION_FINGERPRINT_AUTHENTICATION_HELP");
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        Log.d(TAG, "Authentication Succeeded.");
        if (resultIntent == null) {
            BroadcastHelper.sendAction(context.getApplicationContext(),
                    "ACTION_FINGERPRINT_AUTHENTICATION_SUCCEEDED");
        } else {
            BroadcastHelper.sendBroadcast(context.getApplicationContext(), resultIntent);
        }
    }
}
