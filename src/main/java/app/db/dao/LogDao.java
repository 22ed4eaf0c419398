/*
 * Declares AuthRecord log access: insert, an observable list of all entries, and deletion by a
 * Long cutoff.
 */
package app.db.dao;

import androidx.lifecycle.LiveData;

import app.model.AuthRecord;

import java.util.List;

public interface LogDao {

    void insert(AuthRecord authRecord);

    LiveData<List<AuthRecord>> getAllLogs();

    public void deleteOlderThan(Long created);
}
