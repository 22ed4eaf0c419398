/*
 * Requests a notify id for a user, answering through NotifyIdCallback.
 */
package app.notifyservice;

public interface NotifyIdRequester {

    void fetchNotifyId(String provider, String userId, String requestLogin,
                       Integer notifyKeyPlan, NotifyIdCallback callback);

}
