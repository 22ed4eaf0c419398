/*
 * Sends a key-creation request with the user's organisation, identity fields, OTP and public key,
 * and turns the server reply into an Event for a CreateKeyCallback. createKey checks for a
 * connection, subscribes to the use case's stream and sends each Resource through
 * handleCreateKeyResource. On SUCCESS the hex fields of the reply are decoded, and the returned
 * public key is re-encoded as a CBOR COSE key. Any ERROR ends in onFailure without the error being
 * inspected.
 */
package account.request;

import io.reactivex.rxjava3.schedulers.Schedulers;
import javax.inject.Inject;
import co.nstant.in.cbor.CborEncoder;
import co.nstant.in.cbor.CborException;

import com.melrario.authenticator.app.App;
import com.melrario.authenticator.domain.Resource;
import com.melrario.authenticator.domain.gate.lorraRen.createkey.CreateKeyModel;

import app.createkey.CreateKeyUseCase;
import app.injection.DisposableHolder;
import app.injection.Logger;
import app.logging.AppLogger;
import app.logging.LogCategory;
import app.logging.LogLevel;
import app.logging.LogSubCategory;
import app.util.HexUtils;

import callback.Event;

import co.nstant.in.cbor.model.Map;

import fido.ctap2.msg.CoseKey;

import lorraren.KeyRequester;

import network.NetworkConnectivity;

import webauthn.CoseAlgorithm;

import co.nstant.in.cbor.CborBuilder;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.Arrays;

public class CreateKeyRequester implements KeyRequester {

    private static final String TAG = "e";

    @Inject
    public DisposableHolder cache;

    @Inject
    public CreateKeyUseCase hsmService;
    /**
     * One Event per requester: each successful reply overwrites its fields, and the same object is
     * passed to onSuccess, so a callback that keeps it will see later results as well.
     */
    Event result = new Event();


    public CreateKeyRequester() {
        // Injection runs here, so cache and hsmService are set before createKey can be called.
        App.getComponent().injectCreateKeyRequester(this);
    }

    @Override
    public void createKey(String orgId, String userEmail, String userFirstName, String userMiddleName, String userLastName, String userCode, String userId,String otp, String publicKey, CreateKeyCallback createKeyCallback) {
        requestCreateKey(  orgId,   userEmail,   userFirstName,   userMiddleName,   userLastName,   userCode,   userId,otp,   publicKey,  createKeyCallback);
    }
    // Splits the hex-encoded point into its X and Y coordinates and CBOR-encodes them as a COSE key.
    private byte[] encodePublicKey(String publicKey) {
            // Expects at least 65 bytes (130 hex characters). The leading byte is skipped, bytes 1
            // to 32 become X and bytes 33 to 64 become Y.
            byte[] publicKeyBytes = hexToBytes(publicKey);
            byte[] xCor = Arrays.copyOfRange(publicKeyBytes, 1, 33);
            byte[] yCor = Arrays.copyOfRange(publicKeyBytes, 33, 65);

            CoseKey coseKey = new CoseKey();
            // In the COSE registry, key type 2 is EC2, algorithm -7 is ES256 and curve 1 is P-256.
            coseKey.keyType = new BigInteger("2");
            coseKey.algorithm = CoseAlgorithm.fromCoseValue(new BigInteger("-7"));
            coseKey.curve = new BigInteger("1");
            coseKey.xCoordinate = xCor;
            coseKey.yCoordinate = yCor;

            // The cast relies on CoseKey.encode returning a CBOR Map.
            final Map mapObj =(Map) coseKey.encode();

            try {
                final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Wraps the map in a one-item CBOR list and encodes it to bytes. On CborException
                // the stack trace is printed and the method falls through to return null, which
                // then becomes the Event's public key.
                new CborEncoder(baos).encode(new CborBuilder()
                        .add(mapObj)
                        .build()
                );
                return baos.toByteArray();
            } catch (CborException e) {
                e.printStackTrace();
            }

        return null;
    }
    /**
     * Decodes two hex characters per byte, high nibble first, in either letter case. For example,
     * "0aFF" gives {10, -1}: 0x0a is 10, and 0xFF is 255, which wraps to -1 as a signed byte.
     */
    public static byte[] hexToBytes(String str) {
        int length = str.length();
        byte[] bytes = new byte[length / 2];
        for (int i = 0; i < length; i += 2) {
            bytes[i / 2] = (byte) ((Character.digit(str.charAt(i), 16) << 4) + Character.digit(str.charAt(i + 1), 16));
        }
        return bytes;
    }
    private void requestCreateKey(String orgId, String userEmail, String userFirstName, String userMiddleName, String userLastName, String userCode, String userId,String otp, String publicKey, CreateKeyCallback createKeyCallback) {

        // With no connection, only onOffline is reported and nothing is sent.
        if (!NetworkConnectivity.instance.isConnected()) {
            Logger.debug(TAG, "network state");
            createKeyCallback.onOffline();
            return;
        }
        DisposableHolder cache = this.cache;
        // All nine arguments go straight to the use case. Replies are observed on the computation
        // scheduler, so the callbacks run off the calling thread.
        cache.addDisposable(hsmService.createKey(orgId,userEmail,  userFirstName,  userMiddleName,   userLastName,   userCode,   userId,otp,   publicKey)
                .observeOn(Schedulers.computation())
                .subscribe(resource -> handleCreateKeyResource(createKeyCallback, resource)));

    }

    /**
     * Declared throws Throwable to fit RxJava 3's Consumer. LOADING only logs, SUCCESS fills and
     * delivers the Event, and ERROR reports onFailure.
     */
    private void handleCreateKeyResource(CreateKeyCallback callback, Resource<CreateKeyModel> resource) throws Throwable {
        switch (resource.getStatus()) {
            case LOADING:
                AppLogger.logDebugEvent(LogLevel.LOG, LogCategory.SERVER_CALL, LogSubCategory.CREATE_KEY_REQUEST, "loading");
                break;
            case SUCCESS:
                AppLogger.logDebugEvent(LogLevel.LOG, LogCategory.SERVER_CALL, LogSubCategory.CREATE_KEY_REQUEST, "successful response");
                handleCreateKeySuccess(resource.getData(), callback);
                break;
            case ERROR:
                // getError() is dereferenced for its message, so an ERROR resource is expected to
                // carry a non-null throwable.
                AppLogger.logErrorEvent(LogLevel.ERROR, LogCategory.SERVER_CALL, LogSubCategory.CREATE_KEY_REQUEST, "Error from  server///="+ resource.getError().getMessage());
                handleCreateKeyError(resource.getError(), callback);
                break;
            default:
                break;
        }
    }

    private void handleCreateKeyError(Throwable throwable, CreateKeyCallback callback) {

        callback.onFailure();

    }

    /**
     * credRandom and credentialId arrive as hex and are decoded with HexUtils; credentialId is
     * also kept as the original hex string. The public key goes through encodePublicKey instead,
     * so the bytes stored for it are CBOR, not the raw point.
     */
    private void handleCreateKeySuccess(CreateKeyModel data, CreateKeyCallback callback) {



       result.setCredRandom(HexUtils.hexToBytes(data.getCredRandom()));
       result.setCredentialId(HexUtils.hexToBytes(data.getCredentialId()));
       result.setPublicKey(encodePublicKey(data.getPublicKey()));
       result.setCredentialIdHex(data.getCredentialId());

       callback.onSuccess(result);
    }

}
