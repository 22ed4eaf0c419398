package repository;

import android.app.Application;

import api.ApiSession;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import app.db.dao.ItemDao;
import app.logging.AppLogger;

import com.melrario.authenticator.data.database.MyDatabase;

import mapping.SessionMapper;

/**
 * The activated workspace token (the session) kept in MyDatabase's multiple_workspace_token table.
 * Callers of several versions name the same calls differently: getSession, getActiveSession and
 * currentToken read it; saveSession and save store it; clear and clearSessions remove every row.
 */
public class TokenRepository {
    private final ItemDao dao;
    private final SessionMapper mapper = new SessionMapper();

    private static volatile TokenRepository instance;

    public static TokenRepository getInstance(Application application) {
        if (instance == null) {
            synchronized (TokenRepository.class) {
                if (instance == null) instance = new TokenRepository(application);
            }
        }
        return instance;
    }

    private TokenRepository(Application application) {
        dao = MyDatabase.getInstance(application).ruleDao();
    }

    public ApiSession getSession() {
        return mapper.reverseMap(dao.getSelected());
    }

    public LiveData<ApiSession> getSessionLiveData() {
        return Transformations.map(dao.getAllItems(), mapper::reverseMap);
    }

    public ApiSession getActiveSession() {
        return getSession();
    }

    public ApiSession currentToken() {
        return getSession();
    }

    public ApiSession getSettings() {
        return getSession();
    }

    public ApiSession getSessionById(String id) {
        return mapper.reverseMap(dao.findByName(id));
    }

    /**
     * Stores the session (a row with the same id is replaced) and makes its token id the one the
     * log export names.
     */
    public void saveSession(ApiSession session) {
        dao.insert(mapper.map(session));
        AppLogger.setActiveTokenId(session.getTokenId());
    }

    public void save(ApiSession session) {
        saveSession(session);
    }

    public void clear() {
        dao.deleteAll();
        AppLogger.setActiveTokenId(null);
    }

    public void clearSessions() {
        clear();
    }
}
