package customtask;

/**
 * Receives the start, response bytes and completion of one custom command.
 */
public interface CustomCallback {
    void onStart();

    void onResponse(byte[] response);

    void onComplete();
}
