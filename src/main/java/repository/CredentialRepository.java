package repository;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.Transformations;

import com.melrario.authenticator.data.database.MyDatabase;

import app.token.TokenRecord;
import credential.store.CredentialDao;
import k9.DeviceRecord;
import model.convert.WelriMexConverter;

import java.util.Arrays;
import java.util.List;

/**
 * Process-wide access point to stored credentials, converting between TokenRecord and
 * DeviceRecord.
 */
public class CredentialRepository {
    private CredentialDao dao;
    private final WelriMexConverter mapper = new WelriMexConverter();
    private static volatile CredentialRepository instance;

    private CredentialRepository(Application application) {
        final MyDatabase db = MyDatabase.getInstance(application);
        this.dao = db.accountDao();

        CredentialRepository repository = this;
        Transformations.map(dao.getAll(), list -> repository.mapCredentials(list));

    }

    private List mapCredentials(List list){
        return mapper.toTokenRecords(list);
    }

    /**
     * Uses double-checked locking on a volatile field. Only the first caller's application is
     * used; later arguments are ignored.
     */
    public static CredentialRepository getInstance(Application application) {
        if (instance == null) {
            synchronized (CredentialRepository.class) {
                if (instance == null) {
                    instance = new CredentialRepository(application);
                }
            }
        }

        return instance;
    }

    /**
     * Finds a credential matching given key handle
     * @param keyHandle Key handle of the credential
     * @return {@link TokenRecord}
     */
    public TokenRecord findCredential(String keyHandle){
        // dao.find runs on the calling thread and yields null when no row matches. That null is
        // passed to the mapper as is.
        return mapper.toTokenRecord(dao.find(keyHandle));

    }

    /**
     * Saves record to database
     * @param tokenRecord {@link TokenRecord} to be saved
     */
    public void saveCredential(TokenRecord tokenRecord) {
        // The insert runs on an AsyncTask, so this returns before the row is written.
        new InsertTask(dao).execute(mapper.toDeviceRecord(tokenRecord));
    }

    /**
     * Saves a list of credentials to database
     * @param tokens The tokens we want to save
     */
    public void saveCredentials(TokenRecord... tokens){
        // Unlike saveCredential, this writes on the calling thread.
        dao.insertAll(mapper.toDeviceRecords(Arrays.asList(tokens)).toArray(new DeviceRecord[tokens.length]));
    }

    private static class InsertTask extends AsyncTask<DeviceRecord, Void, Void> {
        private CredentialDao dao;

        InsertTask(CredentialDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(final DeviceRecord... params) {
            // Only the first argument is written; saveCredential always passes exactly one.
            dao.insert(params[0]); // insert just one
            return null;
        }
    }

}
