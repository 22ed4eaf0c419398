/*
 * Deletes the logs selected by the two strings, reporting through the callback.
 */
package vallatec;

public interface VallaTecDeleter {
    void deleteLogs(String request, String serial, VallaTecCallback callback);
}
