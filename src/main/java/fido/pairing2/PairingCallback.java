/*
 * Receives the outcome of a pairing request: no network, an error without detail, or the server's
 * parsed response.
 */
package fido.pairing2;

import com.melrario.authenticator.domain.gate.fidoHttp.pair.PairingResponseModel;

public interface PairingCallback {
    void onNoNetwork();

    void onError();

    void onSuccess(PairingResponseModel responseModel);
}
