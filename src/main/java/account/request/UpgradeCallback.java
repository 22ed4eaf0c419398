package account.request;

import com.melrario.authenticator.domain.gate.account.status.UpgradeResponseModel;

/**
 * The answer to an upgrade status request.
 */
public interface UpgradeCallback {
    void onStart();

    void onError();

    void onSuccess(UpgradeResponseModel data);
}
