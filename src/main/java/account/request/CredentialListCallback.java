/*
 * Receives the outcome of a credential list request: offline, failure, or the loaded page model.
 */
package account.request;

import com.melrario.authenticator.domain.gate.lorraRen.getallcredentials.GetAllCredentialsModel;

public interface CredentialListCallback {
    void onOffline();

    void onFailure();

    void onLoaded(GetAllCredentialsModel data);

}
