/*
 * Sends a pairing request to a server and reports the result through a PairingCallback.
 * requestPairing first checks connectivity and, when offline, calls onNoNetwork without sending
 * anything. Otherwise it subscribes to the PairingService stream on the main thread and registers
 * that subscription with the DisposableHolder. Each emitted Resource goes to onResourceChanged:
 * LOADING is only logged, SUCCESS passes the data to onSuccess, and ERROR calls onError. The
 * constructor's component injection must run before requestPairing, because gateway and bus are
 * otherwise unset.
 */
package fido.pairing2;

import javax.inject.Inject;
import com.google.gson.Gson;
import com.melrario.authenticator.app.App;
import com.melrario.authenticator.domain.Resource;
import com.melrario.authenticator.domain.gate.fidoHttp.pair.PairingRequestBodyModel;
import com.melrario.authenticator.domain.gate.fidoHttp.pair.PairingResponseModel;

import app.injection.DisposableHolder;
import app.injection.Logger;
import app.logging.AppLogger;
import app.logging.LogCategory;
import app.logging.LogLevel;
import app.logging.LogSubCategory;
import app.pairing.usecase.PairingService;
import network.NetworkConnectivity;
import scheduling2.MainThreadScheduler;

public class PairingInteractor implements PairingUseCase {

    @Inject
    public DisposableHolder gateway;

    @Inject
    public PairingService bus;

    private static final String TAG = "c";

    /**
     * Fills gateway and bus through the app component; without this, requestPairing would
     * dereference null fields.
     */
    public PairingInteractor(){
        App.getComponent().inject(this);
    }

    /**
     * Runs on the main thread because of observeOn. The switch has no default, so any status other
     * than the three handled does nothing, and the callback is never invoked for it.
     */
    private void onResourceChanged(PairingCallback pairingCallback, Resource<PairingResponseModel> resource) throws Throwable {
        switch (resource.getStatus()) {
            case LOADING:
                AppLogger.logDebugEvent(LogLevel.LOG, LogCategory.SERVER_CALL, LogSubCategory.PAIRING_REQUEST, "loading");
                break;
            case SUCCESS:
                Gson gson = new Gson();
                AppLogger.logDebugEvent(LogLevel.LOG, LogCategory.SERVER_CALL, LogSubCategory.PAIRING_REQUEST, "successful response: " +gson.toJson(resource.getData()) );
                handleSuccess(resource.getData(), pairingCallback);
                break;
            case ERROR:
                AppLogger.logErrorEvent(LogLevel.ERROR, LogCategory.SERVER_CALL, LogSubCategory.PAIRING_REQUEST, "Error from  server///="+ resource.getError().getMessage());
                handleError(resource.getError(), pairingCallback);
                break;
        }
    }

    /**
     * The throwable is dropped, so the callback learns only that pairing failed, not why.
     */
    private void handleError(Throwable error, PairingCallback callback) {
        callback.onError();
    }

    private void handleSuccess(PairingResponseModel model, PairingCallback callback) {
        callback.onSuccess(model);
    }


    @Override
    public void requestPairing(String uri, PairingRequestBodyModel requestModel, final PairingCallback pairingCallback) {
        if (!NetworkConnectivity.instance.isConnected()) {
            Logger.debug(TAG, "network state");
            pairingCallback.onNoNetwork();
            return;
        }
        // The subscription is handed to gateway, so its lifetime is managed by that shared holder,
        // and each emission is observed on the main thread before it reaches onResourceChanged.
        gateway.addDisposable(
                bus.pair(uri, requestModel)
                        .observeOn(MainThreadScheduler.mainThread())
                        .subscribe(resource -> onResourceChanged(pairingCallback, resource)));
    }

}
