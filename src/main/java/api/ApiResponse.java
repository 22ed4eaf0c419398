package api;

/**
 * A FIDO transport response: data and the command byte it goes back on.
 */
public class ApiResponse {
    private final byte[] data;
    private final byte stat;

    public ApiResponse(byte[] data, byte stat) {
        this.data = data;
        this.stat = stat;
    }

    public byte[] getData() {
        return data;
    }

    public byte getStat() {
        return stat;
    }
}
