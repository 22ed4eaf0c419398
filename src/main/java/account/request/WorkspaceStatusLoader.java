/*
 * Decides whether a token is active, by asking the server or, when offline, by reading the stored
 * session, and reports it through a TokenStatusCallback. loadStatus and refreshStatus both run the
 * same requestStatus path, which sends the token with the platform name and the app's version
 * name. A successful reply is written back into the session held by tokenStore. A 401 marks that
 * session LOCKED, and a 426 reply asks the caller to upgrade. Callbacks on the server path run on
 * RxJava's computation scheduler.
 */
package account.request;

import javax.inject.Inject;
import io.reactivex.rxjava3.schedulers.Schedulers;
import android.content.pm.PackageManager;
import android.util.Log;

import com.melrario.authenticator.app.App;
import com.melrario.authenticator.domain.Resource;
import com.melrario.authenticator.domain.TokenStatus;
import com.melrario.authenticator.domain.TokenType;
import com.melrario.authenticator.domain.TokenVerification;
import com.melrario.authenticator.domain.gate.account.status.WorkSpaceTokenStatus;
import com.melrario.authenticator.domain.gate.newactivation.StatusInfoModel;

import app.injection.DisposableHolder;
import app.injection.Logger;
import app.repository.Fido2UserRepository;

import repository.TokenRepository;

import network.NetworkConnectivity;

import api.ApiSession;

import retrofit2.HttpException;

import status.WorkspaceStatusMapper;

import java.net.HttpURLConnection;

public class WorkspaceStatusLoader implements TokenStatusLoader {

    private static final String TAG = "i0";

    @Inject
    public DisposableHolder cache;

    @Inject
    public WorkspaceStatusMapper mapper;

    @Inject
    public Fido2UserRepository workspaceStore;

    /**
     * Package-private so WorkspaceStatusLoaderInjector can set it. It supplies the session read on
     * the offline path and updated after server replies.
     */
    @Inject
    TokenRepository tokenStore;

    public WorkspaceStatusLoader() {
        // Injection runs here, so mapper, cache and tokenStore are set before any status request.
        App.getComponent().injectWorkspaceStatusLoader(this);
    }


    @Override
    public void loadStatus(String token, TokenStatusCallback callback) {

        requestStatus(token, callback);
    }

    @Override
    public void refreshStatus(String token, TokenStatusCallback callback) {

        // Runs exactly the same path as loadStatus, including the offline fallback.
        requestStatus(token, callback);
    }

    private void requestStatus(String token, TokenStatusCallback callback) {

        // A null token is reported as onMissingInput before the connection is checked.
        if (token == null) {
            callback.onMissingInput();
            return;
        }

        if (!NetworkConnectivity.instance.isConnected()) {
            Logger.debug(TAG, "network state");
            // When offline, the answer comes from the last saved status instead of being reported
            // as a failure.
            dispatchStatus(callback);
            return;
        }

        String versionName = "";
        try {
            // The version name is read from the installed package info; if the lookup throws, the
            // initial empty value is sent instead.
            versionName = App.getAppContext().getPackageManager().getPackageInfo(App.getAppContext().getPackageName(), PackageManager.GET_META_DATA).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        DisposableHolder cache = this.cache;
        // Sends the token, the literal platform string "android" and the version name.
        cache.addDisposable(mapper.fetchTokenStatus(token, "android", versionName)
                .observeOn(Schedulers.computation())
                .subscribe(resource -> handleStatusResource(callback, resource)));
    }

    // Offline: answers from the locally stored token status.
    private void dispatchStatus(TokenStatusCallback callback) {
        ApiSession info = tokenStore.getSession();
        // ACTIVE maps to onActive, and INACTIVE, UNKNOWN and LOCKED map to onInactive; any other
        // value returns without calling the callback.
        switch (info.getStatus()) {
            case ACTIVE:
                callback.onActive();
                break;
            case INACTIVE:
            case UNKNOWN:
            case LOCKED:
                callback.onInactive();
                break;
            default:
                return;
        }
    }

    /**
     * Declared throws Throwable to fit RxJava 3's Consumer; LOADING is only logged.
     */
    private void handleStatusResource(TokenStatusCallback callback, Resource<WorkSpaceTokenStatus> resource) throws Throwable {
        switch (resource.getStatus()) {
            case LOADING:
                Logger.debug(TAG, "Fetching Account status from  server");
                break;
            case SUCCESS:
                Logger.debug(TAG, "Fetching Account status from  server successful");
                handleStatusSuccess(resource.getData(), callback);
                break;
            case ERROR:
                Logger.debug(TAG, "Error when Fetching Account status from  server");
                handleStatusError(resource.getError(), callback);
                break;
            default:
                break;
        }
    }

    /**
     * Non-HTTP throwables leave the code at 0 and fall through to onInactive. For example, 401
     * gives onInactive and then stores LOCKED with the text "Unauthorized". A 426 (Upgrade
     * Required) gives onUpgradeRequired and leaves the session alone, and a 500 gives onInactive
     * only.
     */
    private void handleStatusError(Throwable throwable, TokenStatusCallback callback) {
        int statusCode = 0;
        if (throwable instanceof HttpException) {
            statusCode = ((HttpException) throwable).code();
        }
        if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            Log.d(TAG, "onWebAuthnUserStatusError: code");
            Log.d(TAG, "onWebAuthnUserStatusError: error");
            // The callback runs before the LOCKED status is saved.
            callback.onInactive();
            applyErrorStatus(TokenStatus.LOCKED, new StatusInfoModel("Unauthorized", "#808080"));
        } else if (statusCode == 426) {
            callback.onUpgradeRequired();
        } else {
            callback.onInactive();
        }

    }

    private void handleStatusSuccess(WorkSpaceTokenStatus data, TokenStatusCallback callback) {
        // Only ACTIVE counts as active; every other status, including LOCKED and UNKNOWN, is
        // reported as inactive. The callback fires before the session is updated.
        if (TokenStatus.ACTIVE.equals(data.getStatus())) {
            callback.onActive();
        } else {
            callback.onInactive();
        }
        applyStatus(data);
    }

    /**
     * Overwrites the status, status text and colour, and the token policy fields. Unlike
     * AccountStatusFetcher, it leaves the workspace and user name fields untouched.
     */
    private void applyStatus(WorkSpaceTokenStatus data) {
        if (data == null) return;
        ApiSession info = tokenStore.getSession();
        info.setStatus(data.getStatus());
        info.setStatusText(data.getStatusInfo().getText());
        info.setStatusColor(data.getStatusInfo().getColor());
        info.setTokenType(TokenType.Companion.ofValue(data.getTokenPolicy().getCredentialType()));
        info.setTokenVerification(TokenVerification.Companion.ofValue(data.getTokenPolicy().getVerification()));
        info.setTokenPolicyName(data.getTokenPolicy().getName());

        tokenStore.saveSession(info);
    }

    /**
     * Unlike applyStatus, it has no null check, so both arguments have to be non-null.
     */
    private void applyErrorStatus(TokenStatus status, StatusInfoModel infoModel) {
        ApiSession info = tokenStore.getSession();
        info.setStatus(status);
        info.setStatusText(infoModel.getText());
        info.setStatusColor(infoModel.getColor());
        tokenStore.saveSession(info);
    }


}
