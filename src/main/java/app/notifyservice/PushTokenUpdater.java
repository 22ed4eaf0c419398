/*
 * Sends a push-token update through the injected UpdatePushNotificationToken and reports the
 * outcome to a PushTokenCallback. Each call checks connectivity first and, when offline, answers
 * onUnavailable and stops. Otherwise it passes the provider, the user id and the service type's
 * string value to the repository, and adds the subscription to the shared DisposableHolder.
 * Emitted Resource values are handled on a computation thread: LOADING logs a warning, SUCCESS
 * calls onSuccess, and ERROR calls onError.
 */
package app.notifyservice;

import io.reactivex.rxjava3.schedulers.Schedulers;
import app.injection.DisposableHolder;
import app.logging.AppLogger;
import app.logging.LogCategory;
import app.logging.LogLevel;
import app.logging.LogSubCategory;
import app.notify.UpdatePushNotificationToken;
import com.melrario.authenticator.app.App;
import com.melrario.authenticator.domain.NotifyServiceProvider;
import com.melrario.authenticator.domain.Resource;
import com.melrario.authenticator.domain.gate.notifyservice.UpdatePushNotificationTokenResponseModel;
import javax.inject.Inject;
import network.NetworkConnectivity;

public class PushTokenUpdater implements PushTokenRequester {

    public static final String TAG = "q";

    @Inject public DisposableHolder subscriptions;
    @Inject public UpdatePushNotificationToken repository;

    public PushTokenUpdater() {
        App.getComponent().injectPushTokenUpdater(this);
    }

    /**
     * It can be called inside the subscribe lambda because RxJava 3's Consumer is allowed to throw
     * Throwable.
     */
    private void handleResource(
            PushTokenCallback callback,
            Resource<UpdatePushNotificationTokenResponseModel> resource) throws Throwable {
        switch (resource.getStatus()) {
            case LOADING:
                AppLogger.logWarning(TAG, "Updating push notification token response from server");
                break;
            case SUCCESS:
                handleSuccess(resource.getData(), callback);
                break;
            case ERROR:
                handleError(resource.getError(), callback);
                break;
        }
    }

    /**
     * The throwable is ignored; only a fixed log message and onError result.
     */
    private void handleError(Throwable throwable, PushTokenCallback callback) {
        AppLogger.logDebugEvent(LogLevel.LOG, LogCategory.SERVER_CALL, LogSubCategory.PUSH_NOTIFICATION,
                "Error updating push notification token.");
        callback.onError();
    }

    private void handleSuccess(UpdatePushNotificationTokenResponseModel data, PushTokenCallback callback) {
        AppLogger.logDebugEvent(LogLevel.LOG, LogCategory.SERVER_CALL, LogSubCategory.PUSH_NOTIFICATION,
                "Updated push notification token successfully.");
        callback.onSuccess(data);
    }


    @Override
    public void updatePushToken(String provider, String userId, NotifyServiceProvider notifyType,
                                PushTokenCallback callback) {

        // When offline, the repository is never called and nothing is added to subscriptions.
        if (!NetworkConnectivity.instance.isConnected()) {
            AppLogger.logDebugEvent(LogLevel.LOG, LogCategory.SERVER_CALL, LogSubCategory.PUSH_NOTIFICATION,
                    "Network Unavailable");

            callback.onUnavailable();
            return;
        }

        // notifyType is dereferenced here, so a null type throws NullPointerException to the
        // caller once the connectivity check has passed.
        subscriptions.addDisposable(
                repository.updatePushNotificationToken(provider, userId, notifyType.getValue())
                        .observeOn(Schedulers.computation())
                        .subscribe(resource -> PushTokenUpdater.this.handleResource(callback, resource))
        );
    }
}
