/*
 * Abstract checked base exception whose constructor passes the message string to Exception.
 */
package com.melrario.authenticator.bluetoothle.peripheral.exception;

public abstract class BluetoothException extends Exception {

    public BluetoothException(String s, byte errorCode) {
        super(s);
    }
}
