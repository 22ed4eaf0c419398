/*
 * Facade over three app.repository singletons obtained from the App application; each call is
 * forwarded to one of them, and its Single or LiveData is returned unchanged.
 */
package credentials;

import androidx.lifecycle.LiveData;

import com.melrario.authenticator.app.App;

import app.repository.Fido2UserRepository;
import app.repository.ItemRepository;
import app.repository.TokenRepository;

import java.util.List;

import io.reactivex.rxjava3.core.Single;
import model.CredentialRecord;

public class CredentialRepository {
    private ItemRepository credentialDao;
    private app.repository.CredentialRepository sessionDao;
    private TokenRepository pairingDao;

    /**
     * All lookups happen once here; Fido2UserRepository.getInstance is also invoked, but its
     * result is not stored.
     */
    public CredentialRepository() {
        this.credentialDao = ItemRepository.getInstance(App.getApplication());
        this.pairingDao = TokenRepository.getInstance(App.getApplication());
        this.sessionDao = app.repository.CredentialRepository.getInstance(App.getApplication());

        Fido2UserRepository.getInstance(App.getApplication());
    }

    public Single<Integer> countForKey(String key) {
        return pairingDao.countFor(key);
    }

    /**
     * Passes both arguments to the two-argument countFor of the session repository.
     */
    public Single<Integer> updateStatus(String sessionId, String status) {
        return sessionDao.countFor(sessionId, status);
    }

    public LiveData<List<CredentialRecord>> getCredentials() {
        return credentialDao.getItems();
    }

    /**
     * The id list is handed to findByIds as given, without copying or filtering.
     */
    public LiveData<List<CredentialRecord>> getCredentialsByIds(List<String> value) {
        return credentialDao.findByIds(value);
    }

}
