package api;

/**
 * A request as the dispatcher sees it: command byte and data (the length given is the data's own).
 */
public class Request {
    private final byte cmd;
    private final byte[] data;

    public Request(byte cmd, int len, byte[] data) {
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
