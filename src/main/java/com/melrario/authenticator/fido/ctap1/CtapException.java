/*
 * Checked exception carrying a U2F StatusWord, which Ctap1Procedure.onError logs and forwards as
 * the response status.
 */
package com.melrario.authenticator.fido.ctap1;

import fido.apdu.StatusWord;

public class CtapException extends Exception {

    private StatusWord status;

    public CtapException(StatusWord status) {
        this.status = status;
    }

    public StatusWord getStatus() {
        return status;
    }

    public CtapException(String message, StatusWord status) {
        super(message);
        this.status = status;
    }
}
