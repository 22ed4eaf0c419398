/*
 * Receives a command's start, raw response bytes, CtapException errors and completion.
 */
package lornezo;

import com.melrario.authenticator.fido.ctap1.CtapException;

public interface Ctap1Callback {

    void onComplete();

    void onError(CtapException exception);

    void onResponse(byte[] response);

    void onStart();

}
