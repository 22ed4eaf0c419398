/*
 * Single shared front for Fido2RpDao that converts between CredentialModel and CredentialEntity
 * with a CredentialMapper around each DAO call. The instance is created lazily with double-checked
 * locking on a volatile field. Every method calls the DAO on the calling thread except
 * deleteAsync, which hands its entity to an AsyncTask.
 */
package app.repository;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.Transformations;

import app.fido2.dao.Fido2RpDao;

import com.melrario.authenticator.data.database.MyDatabase;

import entity.CredentialEntity;

import java.util.Arrays;
import java.util.List;

import mapper.CredentialMapper;

import model.CredentialModel;

import io.reactivex.rxjava3.core.Single;

public class CredentialRepository {

    private Fido2RpDao dao;
    private final CredentialMapper mapper = new CredentialMapper();

    /**
     * Volatile, so a thread that reads a non-null value sees a fully constructed repository.
     */
    private static volatile CredentialRepository instance;

    /**
     * Only the first call's application is used; later calls return the same instance and ignore
     * the argument.
     */
    public static CredentialRepository getInstance(Application application) {
        if (instance == null) {
            synchronized (CredentialRepository.class) {
                // The second null check under the lock stops two threads that both saw null from
                // each constructing a repository.
                if (instance == null) instance = new CredentialRepository(application);
            }
        }
        return instance;
    }

    private CredentialRepository(Application application) {
        dao = MyDatabase.getInstance(application).keyDao();
        // The mapped LiveData is not kept.
        Transformations.map(dao.observeAll(), this::mapAll);
    }

    private List mapAll(List list) {
        return mapper.toModels(list);
    }

    public void deleteAll() {
        dao.clear();
    }

    public CredentialModel findById(String id) {
        return mapper.toModel(dao.find(id));
    }

    /**
     * Returns the DAO's Single as is, passing both ids in the given order.
     */
    public Single<Integer> countFor(String oId, String aId) {
        return dao.updateDefaultCredentialId(oId, aId);
    }

    public void insertAll(CredentialModel... keys) {
        // The array is sized to the input, so toArray fills it in place when the mapper returns
        // one entity per model.
        CredentialEntity[] arr = new CredentialEntity[keys.length];
        dao.delete(
                mapper.toEntities(Arrays.asList(keys)).toArray(arr));
    }

    public void insert(CredentialModel key) {
        dao.insert(mapper.toEntity(key));
    }

    public void deleteAsync(CredentialModel key) {
        new DeleteCredentialTask(dao).execute(mapper.toEntity(key));
    }

    /**
     * Static, so the task holds only the DAO and no reference to the repository.
     */
    private static class DeleteCredentialTask extends AsyncTask<CredentialEntity, Void, Void> {
        private Fido2RpDao dao;

        DeleteCredentialTask(Fido2RpDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(final CredentialEntity... params) {
            // Only params[0] is used; execute passes exactly one entity.
            dao.insert(params[0]);
            return null;
        }
    }
}
