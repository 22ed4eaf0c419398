/*
 * Fetches a notify id by calling the injected InitPushNotification and reports back through a
 * NotifyIdCallback. A request first checks network connectivity and returns early with
 * onUnavailable when offline; otherwise its subscription joins the shared DisposableHolder.
 * Emitted Resource values are handled on a computation thread, where LOADING is logged as a
 * warning, SUCCESS calls onSuccess with the data and ERROR calls onError. The constructor fills
 * both injected fields from the App component.
 */
package app.notifyservice;

import io.reactivex.rxjava3.schedulers.Schedulers;
import app.injection.DisposableHolder;
import app.logging.AppLogger;
import app.logging.LogCategory;
import app.logging.LogLevel;
import app.logging.LogSubCategory;
import app.notify.InitPushNotification;
import com.melrario.authenticator.app.App;
import com.melrario.authenticator.domain.Resource;
import com.melrario.authenticator.domain.gate.notifyservice.InitNewPushNotificationResponseModel;
import javax.inject.Inject;
import network.NetworkConnectivity;

public class NotifyIdFetcher implements NotifyIdRequester {

    public static final String TAG = "b";

    @Inject public DisposableHolder subscriptions;
    @Inject public InitPushNotification repository;

    /**
     * Injection in the constructor means both fields are ready before any fetchNotifyId call.
     */
    public NotifyIdFetcher() {
        App.getComponent().injectNotifyIdFetcher(this);
    }

    private void handleResource(
            NotifyIdCallback callback,
            Resource<InitNewPushNotificationResponseModel> resource) throws Throwable {
        switch (resource.getStatus()) {
            case LOADING:
                AppLogger.logWarning(TAG, "Fetching notify id from server");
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
     * Only a fixed message is logged; the throwable itself is dropped.
     */
    private void handleError(Throwable throwable, NotifyIdCallback callback) {
        AppLogger.logDebugEvent(LogLevel.LOG, LogCategory.SERVER_CALL, LogSubCategory.PUSH_NOTIFICATION,
                "Error fetching notify id.");
        callback.onError();
    }

    private void handleSuccess(InitNewPushNotificationResponseModel data, NotifyIdCallback callback) {
        AppLogger.logDebugEvent(LogLevel.LOG, LogCategory.SERVER_CALL, LogSubCategory.PUSH_NOTIFICATION,
                "Notify id fetched successfully.");
        callback.onSuccess(data);
    }

    @Override
    public void fetchNotifyId(String provider, String userId, String requestLogin, Integer notifyKeyPlan,
                              NotifyIdCallback callback) {

        // Connectivity is checked once, before subscribing. A connection dropped later never
        // triggers onUnavailable, since only this branch calls it.
        if (!NetworkConnectivity.instance.isConnected()) {
            AppLogger.logDebugEvent(LogLevel.LOG, LogCategory.SERVER_CALL, LogSubCategory.PUSH_NOTIFICATION,
                    "Network Unavailable");

            callback.onUnavailable();
            return;
        }

        // Callbacks run on a computation-scheduler thread, so a caller that needs another thread
        // must switch to it itself.
        subscriptions.addDisposable(
                repository.initPushNotification(provider, userId, requestLogin, notifyKeyPlan)
                        .observeOn(Schedulers.computation())
                        .subscribe(resource -> NotifyIdFetcher.this.handleResource(callback, resource))
        );
    }
}
