package api;

/**
 * A FIDO transport request: a frame (command byte and data) that comes in to the authenticator.
 */
public class ApiRequest extends Frame {

    public ApiRequest(byte cmd, byte[] data) {
        super(cmd, data);
    }
}
