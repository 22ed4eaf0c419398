/*
 * Asks the server to sign data with a given credential of a service and passes the reply to a
 * SignDataCallback. loadSignData hands off to requestSignInfo, which checks for a connection,
 * subscribes to the sign use case and sends each Resource state through handleSignResource. On
 * SUCCESS the model is passed on unchanged, and any ERROR becomes onFailure without the cause
 * being examined.
 */
package account.request;

import javax.inject.Inject;
import io.reactivex.rxjava3.schedulers.Schedulers;
import com.melrario.authenticator.app.App;
import com.melrario.authenticator.domain.Resource;
import com.melrario.authenticator.domain.gate.lorraRen.sign.SignDataModel;

import app.injection.DisposableHolder;
import app.injection.Logger;
import app.sign.SignUseCase;

import network.NetworkConnectivity;

public class SignDataLoader implements SignDataRequester {

    private static final String TAG = "u";

    @Inject
    public DisposableHolder cache;
    @Inject
    public SignUseCase signService;




    public SignDataLoader() {
        // Injection runs here, so signService and cache are set before the first request.
        App.getComponent().injectSignDataLoader(this);
    }

    @Override
    public void loadSignData(String serviceId, String credentialId, String dataToSign, Integer signingMode, SignDataCallback callback) {
        requestSignInfo(  serviceId,credentialId, dataToSign, signingMode, callback);
    }

    private void requestSignInfo(String serviceId, String credentialId, String dataToSign, Integer signingMode, SignDataCallback callback) {
        // With no connection, only onOffline is called and nothing is sent.
        if (!NetworkConnectivity.instance.isConnected()) {
            Logger.debug(TAG, "network state");
            callback.onOffline();
            return;
        }
        DisposableHolder cache = this.cache;
        // All four arguments, including signingMode, go to the use case untouched. Results are
        // observed on the computation scheduler, so the callbacks run off the calling thread.
        cache.addDisposable(signService.sign(serviceId,credentialId, dataToSign, signingMode)
                .observeOn(Schedulers.computation())
                .subscribe(resource -> handleSignResource(callback, resource)));
    }

    /**
     * Every state is logged at warning level; the throws clause fits RxJava 3's Consumer.
     */
    private void handleSignResource(SignDataCallback callback, Resource<SignDataModel> resource) throws Throwable {
        switch (resource.getStatus()) {
            case LOADING:
                Logger.warn(TAG, "Fetching Sign Info from  server");
                break;
            case SUCCESS:
                Logger.warn(TAG, "Fetching Sign Infos from  server successful");
                handleSignSuccess(resource.getData(), callback);
                break;
            case ERROR:
                Logger.warn(TAG, "Error when Fetching Sign Info from  server");
                handleSignError(resource.getError(), callback);
                break;
            default:
                break;
        }
    }

    private void handleSignError(Throwable throwable, SignDataCallback callback) {
        callback.onFailure();

    }

    private void handleSignSuccess(SignDataModel data, SignDataCallback callback) {
        callback.onSuccess(data);
    }

}
