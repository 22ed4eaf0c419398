/*
 * Receives the outcome of a deletion: success or failure only.
 */
package vallatec;

public interface VallaTecCallback {

    void onSuccess();

    void onError();
}
