package welrimex.presenter;

import com.melrario.authenticator.app.App;
import com.melrario.authenticator.domain.gate.welriMex.AllWelriMexResponseModel;
import com.melrario.authenticator.domain.gate.welriMex.ClientApps;

import app.model.WelriMexInfo;
import app.pairing3.AllWelriMexCallback;
import app.pairing3.AllWelriMexRequester;

import java.util.ArrayList;
import java.util.List;

import repository.GateRepository;

/**
 * Syncs the paired computers: reads the server's list page by page (from page 1), reports the
 * share of the total read so far, and replaces the stored list once every page is in.
 */
public class AllWelriMexPresenter {
    private final AllWelriMexRequester requester = new AllWelriMexRequester();
    private final List<WelriMexInfo> pcs = new ArrayList<>();

    public void load(String token, WelriMexCallback callback) {
        pcs.clear();
        loadPage(token, 1, callback);
    }

    private void loadPage(String token, int page, WelriMexCallback callback) {
        requester.fetchAllPairedPcs(token, page, new AllWelriMexCallback() {
            @Override
            public void onNoNetwork() {
                callback.onComplete();
            }

            @Override
            public void onError() {
                callback.onError();
            }

            @Override
            public void onSuccess(AllWelriMexResponseModel response) {
                // The list's fields sit where the paired-PC row shows them: the app version as
                // name, the computer name as version, the location as address and the IP as model.
                for (ClientApps app : response.getApps()) {
                    pcs.add(new WelriMexInfo(app.get_id(), app.getOs(), app.getVersion(), app.getPCName(),
                            app.getIp(), app.getLocation(), app.getSmartphone()));
                }
                callback.onAppsLoaded(response.getApps());
                boolean last = response.getApps().isEmpty() || pcs.size() >= response.getTotal();
                callback.setProgress(last ? 100 : pcs.size() * 100 / response.getTotal());
                if (last) {
                    GateRepository.getInstance(App.getApplication()).savePairedPcs(pcs);
                    callback.onLoaded(response);
                } else {
                    loadPage(token, page + 1, callback);
                }
            }
        });
    }
}
