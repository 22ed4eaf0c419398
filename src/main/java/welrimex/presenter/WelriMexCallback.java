package welrimex.presenter;

import com.melrario.authenticator.domain.gate.welriMex.AllWelriMexResponseModel;
import com.melrario.authenticator.domain.gate.welriMex.ClientApps;

import java.util.List;

/**
 * Progress and outcome of a paired-computer sync. onComplete means no network was available.
 */
public interface WelriMexCallback {
    void setProgress(Integer progress);

    void onError();

    void onComplete();

    void onLoaded(AllWelriMexResponseModel response);

    void onAppsLoaded(List<ClientApps> clientApps);
}
