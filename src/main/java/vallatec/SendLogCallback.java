/*
 * Receives a log upload's outcome: success, no network, or failure.
 */
package vallatec;

public interface SendLogCallback {

    void onSuccess();

    void onNoNetwork();

    void onError();
}
