/*
 * Checked exception carrying a one-byte CtapErrorCode, which Ctap2Procedure.onError logs and
 * forwards as the item status.
 */
package com.melrario.authenticator.fido.ctap2;

import fido.ctap2.errors.CtapErrorCode;

public class CtapException extends Exception {

    private CtapErrorCode status;

    public CtapException(CtapErrorCode status) {
        this.status = status;
    }

    public CtapErrorCode getStatus() {
        return status;
    }

    public CtapException(String message, CtapErrorCode status) {
        super(message);
        this.status = status;
    }
}
