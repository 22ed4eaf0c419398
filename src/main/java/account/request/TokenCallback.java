package account.request;

import com.melrario.authenticator.domain.gate.account.status.TokenResponseModel;

/**
 * The answer to an account status request. Implementors (the splash screen, the update helper's
 * users, the push services) give the four callbacks; the requester's own three events map onto
 * them: offline is a start that never completes, a received token is a success, and a required
 * upgrade is the completion that sets the update state.
 */
public interface TokenCallback {
    void onStart();

    void onSuccess(TokenResponseModel tokenResponseModel);

    void onError();

    void onComplete();

    default void onNetworkUnavailable() {
        onStart();
    }

    default void onTokenReceived(TokenResponseModel tokenResponseModel) {
        onSuccess(tokenResponseModel);
    }

    default void onUpgradeRequired() {
        onComplete();
    }
}
