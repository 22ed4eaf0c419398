package app.pairing3;

import com.melrario.authenticator.domain.gate.welriMex.LogoutWelriMexResponseModel;

/**
 * Outcomes of logoutWelriMex; the loading state never reaches this callback.
 */
public interface LogoutWelriMexCallback {
    void onNoNetwork();

    void onError();

    void onSuccess(LogoutWelriMexResponseModel logoutWelriMexResponseModel);
}
