package api;

/**
 * A reply of one procedure: a status code and its serialized form.
 */
public interface ResponseStatus {
    int getType();

    byte[] toBytes();

    /** The status as an unsigned byte, comparable with CtapErrorCode.getValue(). */
    default int getCode() {
        return getType() & 0xFF;
    }

    /** The whole serialized reply. */
    default byte[] getPayload() {
        return toBytes();
    }
}
