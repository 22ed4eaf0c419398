/*
 * Single shared front for TokenDao that converts between Credential2 and Fido2Credential with a
 * TokenMapper around each call. The instance is created lazily with double-checked locking. Reads,
 * counts and bulk writes run on the calling thread, and deleteAsync hands its entity to an
 * AsyncTask.
 */
package app.repository;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.Transformations;

import app.fido2.dao.TokenDao;

import com.melrario.authenticator.data.database.MyDatabase;

import entity.Fido2Credential;

import java.util.Arrays;
import java.util.List;

import mapper.TokenMapper;

import model.Credential2;

import io.reactivex.rxjava3.core.Single;

public class TokenRepository {

    private TokenDao dao;
    private final TokenMapper mapper = new TokenMapper();

    /**
     * Volatile, so a thread that reads a non-null value sees a fully constructed repository.
     */
    private static volatile TokenRepository instance;

    public static TokenRepository getInstance(Application application) {
        if (instance == null) {
            synchronized (TokenRepository.class) {
                // Rechecked under the lock so two threads that both saw null construct only one
                // repository.
                if (instance == null) instance = new TokenRepository(application);
            }
        }
        return instance;
    }

    private TokenRepository(Application application) {
        dao = MyDatabase.getInstance(application).credentialDao();
        // The mapped LiveData is not kept.
        Transformations.map(dao.observeAll(), this::mapAll);
    }

    private List mapAll(List list) {
        return mapper.toModels(list);
    }

    /**
     * The array is sized to the input, so toArray fills it in place when the mapper returns one
     * entity per token.
     */
    public void insertAll(Credential2... tokens) {
        Fido2Credential[] arr = new Fido2Credential[tokens.length];
        dao.insertAll(
                mapper.toEntities(Arrays.asList(tokens)).toArray(arr));
    }

    public void deleteAll() {
        dao.deleteAll();
    }

    /**
     * Returns the DAO's Single for the account unchanged.
     */
    public Single<Integer> countFor(String account) {
        return dao.countFor(account);
    }

    public Credential2 findById(String id) {
        return mapper.toModel(dao.find(id));
    }

    public List<Credential2> findAllFor(String account) {
        return mapper.toModels(dao.findAllFor(account));
    }

    /**
     * Passes the three keys to the DAO in the order given; swapping them changes which row is
     * looked up.
     */
    public Credential2 findByKeys(String one, String two, String three) {
        return mapper.toModel(dao.findByKeys(one, two, three));
    }

    public List<Credential2> getAll() {
        return mapper.toModels(dao.getAll());
    }

    /**
     * Returns at once; the DAO's delete runs on the AsyncTask executor with the single mapped
     * entity.
     */
    public void deleteAsync(Credential2 token) {
        new DeleteTokenTask(dao).execute(mapper.toEntity(token));
    }

    /**
     * Runs the count on the calling thread and returns the DAO's Integer unchanged.
     */
    public Integer count() {
        return dao.count();
    }

    /**
     * Sizes the array in the same way as insertAll, then passes every mapped entity to the DAO in
     * one call.
     */
    public void updateAll(Credential2... tokens) {
        Fido2Credential[] arr = new Fido2Credential[tokens.length];
        dao.updateAll(
                mapper.toEntities(Arrays.asList(tokens)).toArray(arr));
    }

    /**
     * Static, so the task holds only the DAO and no reference to the repository.
     */
    private static class DeleteTokenTask extends AsyncTask<Fido2Credential, Void, Void> {
        private TokenDao dao;

        DeleteTokenTask(TokenDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(final Fido2Credential... params) {
            dao.delete(params[0]);
            return null;
        }
    }
}
