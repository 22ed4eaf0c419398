/*
 * Receives the result of a key-creation request: offline, failure, or the filled Event.
 */
package account.request;

import callback.Event;

public interface CreateKeyCallback {
    void onOffline();
    void onFailure();
    void onSuccess(Event result);

}
