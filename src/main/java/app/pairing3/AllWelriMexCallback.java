/*
 * Receives the outcome of a paired-PC list fetch: no network, error, or success.
 */
package app.pairing3;

import com.melrario.authenticator.domain.gate.welriMex.AllWelriMexResponseModel;

public interface AllWelriMexCallback {
    void onNoNetwork();
    void onError();

    void onSuccess(AllWelriMexResponseModel responseModel);
}
