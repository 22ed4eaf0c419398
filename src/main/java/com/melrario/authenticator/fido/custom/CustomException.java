/*
 * Checked exception with no message, cause or extra state.
 */
package com.melrario.authenticator.fido.custom;

public class CustomException extends Exception {

    public CustomException() {
        super();
    }
}
