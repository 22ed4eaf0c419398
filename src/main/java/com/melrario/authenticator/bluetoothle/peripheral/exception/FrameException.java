package com.melrario.authenticator.bluetoothle.peripheral.exception;

/**
 * A FIDO BLE frame that cannot be assembled or split; the code is the BLE error code of the
 * FIDO transport (ERR_INVALID_CMD 1, ERR_INVALID_PAR 2, ERR_INVALID_LEN 3, ERR_INVALID_SEQ 4).
 */
public class FrameException extends BluetoothException {
    public static final byte ERR_INVALID_CMD = 0x01;
    public static final byte ERR_INVALID_PAR = 0x02;
    public static final byte ERR_INVALID_LEN = 0x03;
    public static final byte ERR_INVALID_SEQ = 0x04;

    private final byte errorCode;

    public FrameException(String message, byte errorCode) {
        super(message, errorCode);
        this.errorCode = errorCode;
    }

    public byte getErrorCode() {
        return errorCode;
    }
}
