package api;

/**
 * A reply frame: command byte and data.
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
