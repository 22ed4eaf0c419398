package repository;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.db.dao.LogDao;
import app.model.AuthRecord;

import com.melrario.authenticator.data.database.MyDatabase;

import java.util.List;

/**
 * The stored event-log rows of MyDatabase's log table, which the older screens call paired devices
 * (their ApiPairedDevice is the log row, AuthRecord): the settings screen writes them into the log
 * file it sends.
 */
public class PairedDeviceRepository {
    private final LogDao dao;
    private LiveData<List<AuthRecord>> pairedDevices;

    private static volatile PairedDeviceRepository instance;

    public static PairedDeviceRepository getInstance(Application application) {
        if (instance == null) {
            synchronized (PairedDeviceRepository.class) {
                if (instance == null) instance = new PairedDeviceRepository(application);
            }
        }
        return instance;
    }

    private PairedDeviceRepository(Application application) {
        dao = MyDatabase.getInstance(application).logDao();
    }

    /**
     * Queries the rows again; getPairedDevices returns what the last refresh queried.
     */
    public void refresh() {
        pairedDevices = dao.getAllLogs();
    }

    public LiveData<List<AuthRecord>> getPairedDevices() {
        return pairedDevices;
    }
}
