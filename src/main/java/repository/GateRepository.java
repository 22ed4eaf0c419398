/*
 * Exposes the paired-computer rows of WorkspaceTokenSummaryDao as WelriMexInfo objects and stores
 * new lists in their place, converting each row with WelriMexMapper in both directions. One lazily
 * built instance per process holds the DAO.
 */
package repository;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import app.db.dao.WorkspaceTokenSummaryDao;
import app.model.WelriMex;
import app.model.WelriMexInfo;

import com.melrario.authenticator.data.database.MyDatabase;

import java.util.ArrayList;
import java.util.List;

import mapping.WelriMexMapper;

/**
 * The paired computers kept in MyDatabase's paired-PC table: the list the paired-computers screen
 * shows, replaced as a whole by each sync.
 */
public class GateRepository {
    private final WorkspaceTokenSummaryDao dao;
    private final WelriMexMapper mapper = new WelriMexMapper();

    private static volatile GateRepository instance;

    public static GateRepository getInstance(Application application) {
        if (instance == null) {
            synchronized (GateRepository.class) {
                if (instance == null) instance = new GateRepository(application);
            }
        }
        return instance;
    }

    private GateRepository(Application application) {
        dao = MyDatabase.getInstance(application).notificationDao();
    }

    public LiveData<List<WelriMexInfo>> getPairedPcs() {
        // A fresh list is built on each emission of observeTokens, in the DAO's row order; an
        // empty table gives an empty list.
        return Transformations.map(dao.observeTokens(), rows -> {
            List<WelriMexInfo> pcs = new ArrayList<>();
            for (WelriMex row : rows) pcs.add(mapper.reverseMap(row));
            return pcs;
        });
    }

    public void savePairedPcs(List<WelriMexInfo> pcs) {
        // Clearing first means rows not in pcs do not survive; an empty list leaves the table
        // empty, and each pc gets its own insert call.
        dao.clear();
        for (WelriMexInfo pc : pcs) dao.insert(mapper.map(pc));
    }
}
