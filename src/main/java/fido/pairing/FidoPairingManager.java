/*
 * Runs paired FIDO requests one send at a time. startPairing decodes a hex request frame and lets
 * FidoClient handle it on a computation thread; prepareRequest then frames the response and sends
 * it over HTTP. Sends never overlap: while one is in flight, a newer response waits in tempRequest
 * and is sent from the completion callback, and only the latest waiting response is kept. After a
 * successful send, checkPairingStatus may upload the request data to the log service, at most once
 * per set pendingCheck flag.
 */
package fido.pairing;

import io.reactivex.rxjava3.schedulers.Schedulers;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.melrario.authenticator.app.App;
import com.melrario.authenticator.domain.gate.fidoHttp.acknowledge.HttpFidoRequestModel;
import com.melrario.authenticator.domain.gate.fidoHttp.acknowledge.HttpFidoResponseModel;

import app.pairing.AppSettings;

import java.util.Arrays;

import repository.TokenRepository;

import vallatec.SendLogCallback;
import vallatec.SendLogsImpl;

import fidohttp.HttpCallback;
import fidohttp.HttpClient;

import app.util.ByteUtils;
import app.util.HexUtils;

import api.ApiRequest;
import api.ApiResponse;

import com.melrario.authenticator.fido.FidoClient;

import model.FidoFlavor;

public class FidoPairingManager {

    /**
     * Set on every startPairing call and not read anywhere in this class.
     */
    public String requestToken, requestId;

    /**
     * Guarded by this instance's monitor together with tempRequest; true means no send is in
     * flight.
     */
    private boolean sendIdle = true;
    // Latest response waiting to be sent while a send is in flight
    private HttpFidoRequestModel tempRequest = null;

    private FidoPairingManager() {
    }

    private void sendRequest(final HttpFidoRequestModel message, final String connectionToken, final String sessionId) {
        new HttpClient().send(connectionToken, message, new HttpCallback() {
            @Override
            public void onSuccess(HttpFidoResponseModel apiResponse) {
                // Every outcome takes the same step under the lock: send the waiting response if
                // there is one, otherwise mark the sender idle. The message that just failed is
                // not sent again; only a waiting one is.
                synchronized (FidoPairingManager.this) {
                    if (tempRequest == null)
                        sendIdle = true;
                    else {
                        retrySend(FidoPairingManager.this, tempRequest, connectionToken, sessionId);
                        tempRequest = null;
                    }
                }
                // Runs outside the lock. The sessionId here is the hex request data passed along
                // by prepareRequest, which checkPairingStatus inspects.
                notifyCheck(FidoPairingManager.this, sessionId);
            }

            @Override
            public void onNoNetwork() {
                synchronized (FidoPairingManager.this) {
                    if (tempRequest == null)
                        sendIdle = true;
                    else {
                        retrySend(FidoPairingManager.this, tempRequest, connectionToken, sessionId);
                        tempRequest = null;
                    }
                }
            }

            @Override
            public void onError() {
                synchronized (FidoPairingManager.this) {
                    if (tempRequest == null)
                        sendIdle = true;
                    else {
                        retrySend(FidoPairingManager.this, tempRequest, connectionToken, sessionId);
                        tempRequest = null;
                    }
                }
            }
        });
    }

    public static FidoPairingManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Holder class: the single instance is created on the first getInstance call, and JVM class
     * initialisation guarantees it is created only once.
     */
    private static class InstanceHolder {
        private static final FidoPairingManager instance = new FidoPairingManager();
    }

    private void prepareRequest(String connectionToken, String sessionId, String requestData, ApiResponse apiResponse) throws Throwable {
        // Frame: status byte, two length bytes, then the response data
        byte[] dataLen = ByteUtils.shortToBytes(apiResponse.getData().length);
        // Example: status 0x00 with 5 data bytes gives an 8-byte frame, which is 16 hex
        // characters.
        byte[] byteAll = new byte[apiResponse.getData().length + 3];
        byteAll[0] = apiResponse.getStat();
        byteAll[1] = dataLen[0];
        byteAll[2] = dataLen[1];
        System.arraycopy(apiResponse.getData(), 0, byteAll, 3, apiResponse.getData().length);
        // The first argument, which startPairing fills with its token parameter, goes into the
        // request model. sessionId and requestData are passed on as sendRequest's connection token
        // and session id.
        HttpFidoRequestModel request = new HttpFidoRequestModel(HexUtils.bytesToHex(byteAll), connectionToken);
        synchronized (this) {
            // If no send is running, this one starts now; otherwise it replaces any response
            // already waiting.
            if (sendIdle) {
                tempRequest = null;
                sendIdle = false;
                sendRequest(request, sessionId, requestData);
            } else
                tempRequest = request;
        }
    }

    private void checkPairingStatus(final String requestData){
        final TokenRepository tokenRepository = TokenRepository.getInstance(App.getApplication());
        // The flag is read and then cleared, so one set flag causes at most one log upload.
        if (PairingState.pendingCheck) {
            String credentialId = AppSettings.getLastActionCredentialId(App.getAppContext());
            Log.d("Check_point", credentialId);
            PairingState.pendingCheck = false;
            // Logs are sent only when the request's first byte is 0x83; other requests only clear
            // the flag.
            if (requestData.startsWith("83")) {
                new SendLogsImpl().sendLogs(tokenRepository.getSettings().getToken(), credentialId, requestData, new SendLogCallback() {
                    @Override
                    public void onSuccess() {
                        Log.d("Check_point", "onSuccess");
                    }

                    @Override
                    public void onNoNetwork() {
                        Log.d("Check_point", "onNetworkConnection");
                    }

                    @Override
                    public void onError() {
                        Log.d("Check_point", "onFailed");
                    }
                });
            }
        }
    }

    public void startPairing(final String requestData, String clientName, String requestToken, String requestId, String noticePrompt, String token) {
        SharedPreferences sharedPreferences = App.getAppContext().getSharedPreferences("MyPrefsSetting", Context.MODE_PRIVATE);
        // Gives an empty string if no pairing token is stored.
        String connectionToken = sharedPreferences.getString("KEY_PAIRING_TOKEN", "");
        PairingState.pairingActive = true;
        this.requestToken = requestToken;
        this.requestId = requestId;
        byte[] request = HexUtils.hexToBytes(requestData);
        // requestData must decode to at least three bytes: byte 0 is the command, bytes 1 and 2
        // are skipped as the length, and the rest is the payload. An error from FidoClient is only
        // logged, so no response is sent for that request.
        FidoClient.getInstance().handleRequest(new ApiRequest(request[0], Arrays.copyOfRange(request, 3, request.length)), FidoFlavor.SYMPHONY)
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation())
                .subscribe((apiResponse) -> prepareRequest(token, connectionToken, requestData, apiResponse),
                        error -> Log.e("FidoPairingManager", "FIDO request failed", error));
    }

    /**
     * Package-level helpers that let the anonymous callbacks reach the private methods.
     */
    static void retrySend(FidoPairingManager fidoPairingManager, HttpFidoRequestModel model, String connectionToken, String sessionId) {
        fidoPairingManager.sendRequest(model, connectionToken, sessionId);
    }

    static void notifyCheck(FidoPairingManager fidoPairingManager,String requestData){
        fidoPairingManager.checkPairingStatus(requestData);
    }

}
