/*
 * Receives a sign request outcome: offline, failure, or the server's SignDataModel.
 */
package account.request;

import com.melrario.authenticator.domain.gate.lorraRen.sign.SignDataModel;

public interface SignDataCallback {
    void onOffline();


    void onFailure();

    void onSuccess(SignDataModel data);

}
