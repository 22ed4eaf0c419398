/*
 * Receives a notify-id request result: the response on success, a failure, or onUnavailable when
 * offline.
 */
package app.notifyservice;

import com.melrario.authenticator.domain.gate.notifyservice.InitNewPushNotificationResponseModel;

public interface NotifyIdCallback {
    void onSuccess(InitNewPushNotificationResponseModel response);

    void onError();

    void onUnavailable();
}
