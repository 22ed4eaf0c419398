/*
 * Sends a request through FidoDataSource.acknowledge unless the device is offline, and turns each
 * Resource the stream emits into an HttpCallback call. The constructor has the App component
 * inject the fields, so they are set before send can run. Each subscription goes into the injected
 * DisposableHolder.
 */
package fidohttp;

import com.melrario.authenticator.app.App;
import com.melrario.authenticator.domain.Resource;
import com.melrario.authenticator.domain.gate.fidoHttp.acknowledge.HttpFidoRequestModel;
import com.melrario.authenticator.domain.gate.fidoHttp.acknowledge.HttpFidoResponseModel;

import app.injection.DisposableHolder;
import app.injection.Logger;
import fido.http.FidoDataSource;
import io.reactivex.rxjava3.schedulers.Schedulers;
import network.NetworkConnectivity;

import javax.inject.Inject;

/**
 * Posts the framed answer of a pushed FIDO request to the server through FidoDataSource and
 * reports the outcome through HttpCallback.
 */
public class HttpClient {
    public static final String TAG = "HttpClient";

    @Inject
    public FidoDataSource dataSource;
    @Inject
    public DisposableHolder subscriptions;

    public HttpClient() {
        App.getComponent().inject(this);
    }

    public void send(String authorization, HttpFidoRequestModel request, HttpCallback callback) {
        // When offline, no subscription is made and only onNoNetwork fires.
        if (!NetworkConnectivity.instance.isConnected()) {
            Logger.debug(TAG, "network state");
            callback.onNoNetwork();
            return;
        }
        // Callbacks run on the computation scheduler rather than the main thread. A callback that
        // touches views has to switch threads itself.
        subscriptions.addDisposable(
                dataSource.acknowledge(authorization, request)
                        .observeOn(Schedulers.computation())
                        .subscribe(resource -> handleResource(callback, resource)));
    }

    private void handleResource(HttpCallback callback, Resource<HttpFidoResponseModel> resource) {
        switch (resource.getStatus()) {
            // LOADING only logs. The callback hears only SUCCESS and ERROR.
            case LOADING:
                Logger.debug(TAG, "Sending the FIDO response");
                break;
            case SUCCESS:
                callback.onSuccess(resource.getData());
                break;
            case ERROR:
                Logger.debug(TAG, "Error sending the FIDO response");
                callback.onError();
                break;
        }
    }
}
