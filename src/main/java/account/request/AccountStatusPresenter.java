/*
 * Fetches a token's account status from the server, reports the outcome to a TokenCallback and
 * mirrors it into the stored session. requestToken checks the token and connectivity, then
 * subscribes to the API stream. handleResource sends success to handleSuccess and errors to
 * handleError. Success and a 401 error both read the session from TokenRepository, change it and
 * save it back.
 */
package account.request;

import javax.inject.Inject;
import io.reactivex.rxjava3.schedulers.Schedulers;
import android.util.Log;

import app.injection.DisposableHolder;
import app.injection.Logger;
import com.melrario.authenticator.app.App;
import com.melrario.authenticator.domain.Resource;
import com.melrario.authenticator.domain.TokenStatus;
import com.melrario.authenticator.domain.TokenType;
import com.melrario.authenticator.domain.TokenVerification;
import com.melrario.authenticator.domain.WorkspaceType;
import com.melrario.authenticator.domain.gate.account.status.TokenResponseModel;
import com.melrario.authenticator.domain.gate.newactivation.StatusInfoModel;

import app.repository.Fido2UserRepository;

import repository.TokenRepository;

import network.NetworkConnectivity;

import api.ApiSession;

import retrofit2.HttpException;

import api.AccountStatusApi;

public class AccountStatusPresenter implements TokenRequester {
    private static final String TAG = "x";

    @Inject
    public DisposableHolder disposables;

    @Inject
    public AccountStatusApi accountStatusApi;

    @Inject
    TokenRepository tokenRepository;

    @Inject
    public Fido2UserRepository preferences;

    /**
     * Fills the injected fields at construction, so requestToken can use disposables and
     * accountStatusApi right away.
     */
    public AccountStatusPresenter() {
        App.getComponent().inject(this);
    }

    @Override
    public void requestToken(final String token, final TokenCallback callback) {
        // A null token ends the call silently, and the callback is never notified.
        if (token == null) return;

        // When offline, the callback gets onNetworkUnavailable and no request is sent.
        if (!NetworkConnectivity.INSTANCE.isConnected()) {
            Logger.debug(TAG, "network state");
            callback.onNetworkUnavailable();
            return;
        }

        // Results are observed on the computation scheduler, so callback methods run off the main
        // thread. The subscription is registered with the shared DisposableHolder.
        disposables.addDisposable(accountStatusApi.fetchAccountStatus(token).observeOn(Schedulers.computation()).subscribe(response -> handleResource(callback, response)));
    }

    private void handleResource(TokenCallback callback, Resource response) throws Throwable {
        // LOADING only logs, so only SUCCESS and ERROR reach the callback.
        switch (response.getStatus()) {
            case LOADING: {
                Logger.debug(TAG, "Fetching Account status from server");
                break;
            }
            case SUCCESS: {
                Logger.debug(TAG, "Fetching Account status from server successful");
                // The payload is cast, so a SUCCESS resource here must carry a TokenResponseModel.
                handleSuccess((TokenResponseModel) response.getData(), callback);
                break;
            }
            case ERROR: {
                Logger.debug(TAG, "Error while Fetching Account status from server");
                handleError(response.getError(), callback);
                break;
            }
            default:
                break;
        }

    }

    private void handleError(Throwable error, TokenCallback callback) {
        // Stays 0 for any error that is not an HttpException, which then ends in the generic
        // onError.
        int code = 0;

        if (error instanceof HttpException)
            code = ((HttpException) error).code();

        // For example, HttpException code 401 gives onError, then the stored session is set to
        // LOCKED with the given text and color.
        if (code == 401) {
            Log.d(TAG, "onWebAuthnUserStatusError: " + "code");
            Log.d(TAG, "onWebAuthnUserStatusError: " + "error");
            callback.onError();
            applyLockedStatus(TokenStatus.LOCKED, new StatusInfoModel("Unauthorized", "#808080"));
            return;
        }

        // A 426 only asks the caller to upgrade and leaves the session untouched. Any other code,
        // such as 500, ends in onError.
        if (code == 426) {
            callback.onUpgradeRequired();
            return;
        }

        callback.onError();
    }

    private void handleSuccess(TokenResponseModel data, TokenCallback callback) {
        // The callback runs before the session is updated and saved.
        callback.onTokenReceived(data);

        applyTokenStatus(data);
    }

    private void applyTokenStatus(TokenResponseModel data) {
        // A null payload has already been passed to the callback but changes nothing stored.
        if (data == null) return;

        ApiSession session = tokenRepository.getSession();

        // Raw values are mapped through each enum's ofValue. statusInfo, workspace and tokenPolicy
        // must be non-null here.
        session.setStatus(TokenStatus.Companion.ofValue(data.getStatus()));
        session.setStatusText(data.getStatusInfo().getText());
        session.setStatusColor(data.getStatusInfo().getColor());
        session.setWorkspaceId(data.getWorkspace().getId());
        session.setWorkspaceName(data.getWorkspace().getName());
        session.setWorkspaceIcon(data.getWorkspace().getIcon());
        session.setWorkspaceType(WorkspaceType.Companion.ofValue(data.getWorkspace().getType()));
        session.setLastName(data.getLastName());
        session.setCryptoCounter(data.getCryptoCounter());
        session.setTokenType(TokenType.Companion.ofValue(data.getTokenPolicy().getCredentialType()));
        session.setTokenVerification(TokenVerification.Companion.ofValue(data.getTokenPolicy().getVerification()));
        session.setTokenPolicyName(data.getTokenPolicy().getName());

        tokenRepository.saveSession(session);
    }

    private void applyLockedStatus(TokenStatus status, StatusInfoModel info) {
        if (status == null || info == null)
            return;

        // Only status, text and color are replaced, and every other session field keeps its stored
        // value.
        ApiSession session = tokenRepository.getSession();

        session.setStatus(status);
        session.setStatusText(info.getText());
        session.setStatusColor(info.getColor());

        tokenRepository.saveSession(session);
    }


}
