/*
 * Uploads a log string, reporting the outcome through the callback.
 */
package vallatec;

public interface SendLogs {
    void sendLogs(String request, String serial, String log, SendLogCallback callback);
}
