/*
 * Requests an app-version update through the injected UpdateAppVersion and reports the outcome to
 * an AppVersionCallback. The constructor pulls both fields from the App component, so that
 * component must exist before an instance is created. Each request's subscription is added to the
 * shared DisposableHolder. Every emitted Resource is handled on a computation thread: LOADING is
 * only logged, SUCCESS hands its data to onSuccess, and ERROR calls onError.
 */
package app.notifyservice;

import io.reactivex.rxjava3.schedulers.Schedulers;
import app.injection.DisposableHolder;
import app.logging.AppLogger;
import app.logging.LogCategory;
import app.logging.LogLevel;
import app.logging.LogSubCategory;
import app.notify.UpdateAppVersion;
import com.melrario.authenticator.app.App;
import com.melrario.authenticator.domain.Resource;
import com.melrario.authenticator.domain.gate.notifyservice.UpdateAppVersionResponseModel;
import javax.inject.Inject;

public class AppVersionUpdater implements AppVersionRequester {

    public static final String TAG = "g";

    @Inject public DisposableHolder subscriptions;
    @Inject public UpdateAppVersion repository;

    public AppVersionUpdater() {
        // Field injection happens here, so subscriptions and repository are set before
        // fetchAppVersion can run.
        App.getComponent().injectAppVersionUpdater(this);
    }

    private void handleResource(
            AppVersionCallback callback,
            Resource<UpdateAppVersionResponseModel> resource) throws Throwable {
        // A status outside these three cases matches nothing and reaches no callback.
        switch (resource.getStatus()) {
            case LOADING:
                AppLogger.logWarning(TAG, "Updating app version.");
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
     * The throwable is neither logged nor forwarded, so callers only learn that the update failed.
     */
    private void handleError(Throwable throwable, AppVersionCallback callback) {
        AppLogger.logDebugEvent(LogLevel.LOG, LogCategory.SERVER_CALL, LogSubCategory.PUSH_NOTIFICATION,
                "Error updating app version.");
        callback.onError();
    }

    private void handleSuccess(UpdateAppVersionResponseModel data, AppVersionCallback callback) {
        AppLogger.logDebugEvent(LogLevel.LOG, LogCategory.SERVER_CALL, LogSubCategory.PUSH_NOTIFICATION,
                "Updated app version successfully.");
        callback.onSuccess(data);
    }


    @Override
    public void fetchAppVersion(String provider, String userId, String appVersion,
                                AppVersionCallback callback) {
        // Callbacks run on a computation-scheduler thread, not on the caller's thread.
        subscriptions.addDisposable(
                repository.updateAppVersion(provider, userId, appVersion)
                        .observeOn(Schedulers.computation())
                        .subscribe(resource -> AppVersionUpdater.this.handleResource(callback, resource))
        );
    }
}
