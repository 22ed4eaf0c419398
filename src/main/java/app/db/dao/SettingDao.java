/*
 * Declares PhoneTapSettings storage: insert, batch update, a blocking single read, and LiveData
 * views of all rows or one.
 */
package app.db.dao;

import androidx.lifecycle.LiveData;

import app.model.PhoneTapSettings;

import java.util.List;

public interface SettingDao {
    void insert(PhoneTapSettings setting);

    void update(PhoneTapSettings... settings);

    LiveData<List<PhoneTapSettings>> getAllSettings();

    PhoneTapSettings getSetting();

    LiveData<PhoneTapSettings> observeSetting();
}
