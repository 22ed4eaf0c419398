package api;

/**
 * A FIDO transport request: command byte and data.
 */
public class ApiRequest {
    private final byte cmd;
    private final byte[] data;

    public ApiRequest(byte cmd, byte[] data) {
        this.cmd = cmd;
        this.data = data;
    }

    public byte getCmd() {
        return cmd;
    }

    public byte[] getData() {
        return data;
    }
}
