/*
 * Requests a push-token update for a user and notify service type, reporting through
 * PushTokenCallback.
 */
package app.notifyservice;

import com.melrario.authenticator.domain.NotifyServiceProvider;

public interface PushTokenRequester {

    void updatePushToken(String provider, String userId, NotifyServiceProvider notifyServiceType,
                         PushTokenCallback callback);
}
