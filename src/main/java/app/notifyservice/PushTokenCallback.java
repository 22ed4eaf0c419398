/*
 * Receives a push-token update result: the response on success, a failure, or onUnavailable when
 * offline.
 */
package app.notifyservice;

import com.melrario.authenticator.domain.gate.notifyservice.UpdatePushNotificationTokenResponseModel;

public interface PushTokenCallback {
    void onSuccess(UpdatePushNotificationTokenResponseModel response);

    void onError();

    void onUnavailable();
}
