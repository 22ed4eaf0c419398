/*
 * Single shared front for CredentialRecordDao that converts between Fido2UserModel and
 * CredentialRecord with a Fido2UserMapper around each call. The instance is created lazily with
 * double-checked locking. Lookups and bulk writes run on the calling thread, and insertAsync hands
 * its work to an AsyncTask.
 */
package app.repository;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.Transformations;

import app.fido2.dao.CredentialRecordDao;

import com.melrario.authenticator.data.database.MyDatabase;

import entity.CredentialRecord;

import java.util.Arrays;
import java.util.List;

import mapper.Fido2UserMapper;

import model.Fido2UserModel;

public class Fido2UserRepository {

    private CredentialRecordDao dao;
    private final Fido2UserMapper mapper = new Fido2UserMapper();

    /**
     * Volatile, so a thread that reads a non-null value sees a fully constructed repository.
     */
    private static volatile Fido2UserRepository instance;

    public static Fido2UserRepository getInstance(Application application) {
        if (instance == null) {
            synchronized (Fido2UserRepository.class) {
                // Rechecked under the lock so two threads that both saw null construct only one
                // repository.
                if (instance == null) instance = new Fido2UserRepository(application);
            }
        }
        return instance;
    }

    private Fido2UserRepository(Application application) {
        dao = MyDatabase.getInstance(application).workspaceDao();
        // The mapped LiveData is not kept.
        Transformations.map(dao.observeAll(), this::mapAll);
    }

    private List mapAll(List list) {
        return mapper.toModels(list);
    }

    public void deleteAll() {
        dao.clear();
    }

    /**
     * findByTwoKeys returns null when no row matches both values, and that null is passed to the
     * mapper.
     */
    public Fido2UserModel findByUserIdAndName(String userId, String name) {
        return mapper.toModel(dao.findByTwoKeys(userId, name));
    }

    /**
     * In Fido2UserDaoImpl, delete rewrites each matched row by user_id and name within one
     * transaction; the array is sized so toArray can fill it in place.
     */
    public void updateAll(Fido2UserModel... users) {
        CredentialRecord[] arr = new CredentialRecord[users.length];
        dao.delete(
                mapper.toEntities(Arrays.asList(users)).toArray(arr)
        );
    }

    /**
     * Returns at once, and the insert runs on the AsyncTask executor; because the insert is OR
     * IGNORE, a conflicting stored row is kept.
     */
    public void insertAsync(Fido2UserModel user) {
        new InsertFido2UserTask(dao).execute(mapper.toEntity(user));
    }

    private static class InsertFido2UserTask extends AsyncTask<CredentialRecord, Void, Void> {
        private CredentialRecordDao dao;

        InsertFido2UserTask(CredentialRecordDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(final CredentialRecord... params) {
            dao.insert(params[0]);
            return null;
        }
    }

}
