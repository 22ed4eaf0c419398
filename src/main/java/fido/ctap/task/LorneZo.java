package fido.ctap.task;

import com.melrario.authenticator.fido.ctap2.CtapException;

/**
 * Callback methods to be invoked for CTAP2 operations.
 */
public interface LorneZo {
    void onStarted();

    void onSuccess(byte[] response);

    void onCancel();

    void onError(CtapException exception);
}
