/*
 * Contract for starting a pairing request against a URI; the outcome arrives through the given
 * callback rather than a return value.
 */
package fido.pairing2;

import com.melrario.authenticator.domain.gate.fidoHttp.pair.PairingRequestBodyModel;

public interface PairingUseCase {

    void requestPairing(String uri, PairingRequestBodyModel requestModel, PairingCallback callback);

}
