/*
 * Requests an app-version update and reports the result to an AppVersionCallback.
 */
package app.notifyservice;

public interface AppVersionRequester {
    void fetchAppVersion(String provider, String userId, String requestLogin, AppVersionCallback callback);
}
