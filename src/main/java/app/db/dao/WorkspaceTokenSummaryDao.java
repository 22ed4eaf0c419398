/*
 * Declares observing, inserting and clearing operations for WelriMex summaries through Room-style
 * DAO methods.
 */
package app.db.dao;

import androidx.lifecycle.LiveData;

import app.model.WelriMex;

import java.util.List;

public interface WorkspaceTokenSummaryDao {

    LiveData<List<WelriMex>> observeTokens();

    void insert(WelriMex summary);

    void clear();
}
