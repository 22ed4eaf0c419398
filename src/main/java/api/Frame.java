package api;

/**
 * A FIDO transport frame: command byte and data. Replies go out as Frame; requests are ApiRequest.
 */
public class Frame {
    private final byte cmd;
    private final byte[] data;

    public Frame(byte cmd, byte[] data) {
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
