/*
 * Asks the server for an account's upgrade status, reports the outcome to an UpgradeCallback and
 * copies the result into the stored session. requestUpgrade checks for a null token and for a
 * connection, subscribes to the mapper's stream and sends each Resource through
 * handleStatusResource. A SUCCESS copies the status text, workspace, name, counter and token
 * policy fields into the ApiSession held by tokenStore. An HTTP 401 error marks that session
 * LOCKED. The constructor fills the injected fields from the app component, so an instance can be
 * used right after it is created.
 */
package account.request;

import javax.inject.Inject;
import io.reactivex.rxjava3.schedulers.Schedulers;
import com.melrario.authenticator.app.App;
import com.melrario.authenticator.domain.Resource;
import com.melrario.authenticator.domain.TokenStatus;
import com.melrario.authenticator.domain.TokenType;
import com.melrario.authenticator.domain.TokenVerification;
import com.melrario.authenticator.domain.WorkspaceType;
import com.melrario.authenticator.domain.gate.account.status.UpgradeResponseModel;
import com.melrario.authenticator.domain.gate.newactivation.StatusInfoModel;

import app.injection.DisposableHolder;
import app.injection.Logger;
import app.repository.Fido2UserRepository;

import repository.TokenRepository;

import network.NetworkConnectivity;

import api.ApiSession;

import retrofit2.HttpException;

import status.AccountStatusMapper;

import java.net.HttpURLConnection;

public class AccountStatusFetcher implements UpgradeRequester {

    /**
     * Tag passed to Logger.debug for every message from this class.
     */
    private static final String TAG = "c0";

    @Inject
    public DisposableHolder cache;

    @Inject
    public AccountStatusMapper statusMapper;

    @Inject
    public Fido2UserRepository workspaceStore;

    @Inject
    TokenRepository tokenStore;

    public AccountStatusFetcher() {
        // Injection runs in the constructor, so cache, statusMapper and tokenStore are set before
        // any request method can run.
        App.getComponent().injectAccountStatusFetcher(this);
    }


    @Override
    public void requestUpgrade(String token, UpgradeCallback toStatusCallback) {

        // A null token returns silently: unlike the offline case, the callback gets neither
        // onStart nor onError.
        if (token == null) return;

        // Offline, onStart and then onError are reported and no request is sent.
        if (!NetworkConnectivity.instance.isConnected()) {
            Logger.debug(TAG, "network state");
            toStatusCallback.onStart();
            toStatusCallback.onError();
            return;
        }
        DisposableHolder cache = this.cache;
        // Results are observed on RxJava's computation scheduler, so every callback method runs on
        // a background thread, and a callback that touches Android UI has to switch threads
        // itself.
        cache.addDisposable(statusMapper.fetchUpgradeStatus(token)
                .observeOn(Schedulers.computation())
                .subscribe(resource -> handleStatusResource(toStatusCallback, resource)));

    }

    /**
     * Declared throws Throwable because it runs inside an RxJava 3 Consumer, whose accept method
     * allows that. LOADING only logs; SUCCESS ends in onSuccess and ERROR in onError.
     */
    private void handleStatusResource(UpgradeCallback callback, Resource<UpgradeResponseModel> resource) throws Throwable {
        switch (resource.getStatus()) {
            case LOADING:
                Logger.debug(TAG, "Fetching Account status from server");
                break;
            case SUCCESS:
                Logger.debug(TAG, "Fetching Account status from server successful");
                handleStatusSuccess(resource.getData(), callback);
                break;
            case ERROR:
                Logger.debug(TAG, "Error while Fetching Account status from server");
                handleStatusError(resource.getError(), callback);
                break;
            default:
                break;
        }
    }

    /**
     * Takes the HTTP status from a retrofit HttpException; any other throwable leaves it at 0.
     * Every branch calls onError, and only 401 also updates the session. For example, a 401
     * response stores status LOCKED with the text "Unauthorized", while a network failure (code 0)
     * only reports the error.
     */
    private void handleStatusError(Throwable throwable, UpgradeCallback callback) {
        int statusCode = 0;
        if (throwable instanceof HttpException) {
            statusCode = ((HttpException) throwable).code();
        }
        if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            // The callback fires before the session is saved, so code inside onError still reads
            // the previous stored status.
            callback.onError();
            applyStatus(TokenStatus.LOCKED, new StatusInfoModel("Unauthorized", "#808080"));
        } else if (statusCode == HttpURLConnection.HTTP_PAYMENT_REQUIRED) {
            callback.onError();
        } else {
            callback.onError();
        }
    }

    /**
     * The callback receives the data before it is copied into the session; a null data is still
     * passed to onSuccess and is then ignored by applyUpgradeInfo.
     */
    private void handleStatusSuccess(UpgradeResponseModel data, UpgradeCallback callback) {
        callback.onSuccess(data);
        applyUpgradeInfo(data);
    }

    /**
     * Reads the current session, overwrites its status text and colour, its workspace id, name,
     * icon and type, the user names, the crypto counter and the token policy fields, then saves it
     * back. The stored token status itself is not changed here. Workspace type, token type and
     * verification are converted from raw server values through the enums' ofValue lookups.
     */
    private void applyUpgradeInfo(UpgradeResponseModel data) {
        if (data == null) return;
        ApiSession info = tokenStore.getSession();
        info.setStatusText(data.getStatusInfo().getText());
        info.setStatusColor(data.getStatusInfo().getColor());
        info.setWorkspaceId(data.getWorkspace().getId());
        info.setWorkspaceName(data.getWorkspace().getName());
        info.setWorkspaceIcon(data.getWorkspace().getIcon());
        info.setWorkspaceType(WorkspaceType.Companion.ofValue(data.getWorkspace().getType()));
        info.setLastName(data.getLastName());
        info.setFirstName(data.getFirstName());
        info.setCryptoCounter(data.getCryptoCounter());
        info.setTokenType(TokenType.Companion.ofValue(data.getTokenPolicy().getCredentialType()));
        info.setTokenVerification(TokenVerification.Companion.ofValue(data.getTokenPolicy().getVerification()));
        info.setTokenPolicyName(data.getTokenPolicy().getName());
        tokenStore.saveSession(info);
    }

    /**
     * Partial session update used for the 401 case: only status, text and colour change, and a
     * null status or info leaves the session untouched.
     */
    private void applyStatus(TokenStatus status, StatusInfoModel info) {
        if (status == null || info == null) return;
        ApiSession statusInfo = tokenStore.getSession();
        statusInfo.setStatus(status);
        statusInfo.setStatusText(info.getText());
        statusInfo.setStatusColor(info.getColor());
        tokenStore.saveSession(statusInfo);
    }

}
