/*
 * Reads and writes the authenticator settings through MyDatabase's setting DAO, turning each
 * stored row into an ApiVallaTec and back with one VallaTecMapper. The first Application passed in
 * builds the single instance for the process. Reads come either as a direct value or as LiveData
 * that maps each row the DAO emits.
 */
package repository;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import app.db.dao.SettingDao;

import com.melrario.authenticator.data.database.MyDatabase;

import credential.ApiVallaTec;

import mapping.VallaTecMapper;

/**
 * The authenticator's settings, kept as the single row (id 1) of MyDatabase's setting table.
 */
public class AuthenticatorFactory {
    private final SettingDao dao;
    private final VallaTecMapper mapper = new VallaTecMapper();

    private static volatile AuthenticatorFactory instance;

    /**
     * Double-checked locking on the volatile field: only the first caller's application builds the
     * instance, and any later argument is ignored.
     */
    public static AuthenticatorFactory getInstance(Application application) {
        if (instance == null) {
            synchronized (AuthenticatorFactory.class) {
                if (instance == null) instance = new AuthenticatorFactory(application);
            }
        }
        return instance;
    }

    public static AuthenticatorFactory from(Application application) {
        return getInstance(application);
    }

    private AuthenticatorFactory(Application application) {
        dao = MyDatabase.getInstance(application).settingsDao();
    }

    public ApiVallaTec getVallaTec() {
        return mapper.reverseMap(dao.getSetting());
    }

    public ApiVallaTec getAuthenticator() {
        return getVallaTec();
    }

    public LiveData<ApiVallaTec> getSettingsLiveData() {
        // The mapper runs again on each row the DAO's observable emits, so observers always get a
        // freshly mapped ApiVallaTec.
        return Transformations.map(dao.observeSetting(), mapper::reverseMap);
    }

    public void saveSettings(ApiVallaTec settings) {
        dao.update(mapper.map(settings));
    }

    public void saveVallaTec(ApiVallaTec settings) {
        saveSettings(settings);
    }
}
