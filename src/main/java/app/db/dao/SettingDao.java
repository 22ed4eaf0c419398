package app.db.dao;

import androidx.lifecycle.LiveData;

import entity.Setting;

import java.util.List;

/**
 * Data access for the setting table. Single-setting queries read only id 1.
 */
public interface SettingDao {
    void insert(Setting setting);

    void update(Setting... settings);

    LiveData<List<Setting>> getAllSettings();

    Setting getSetting();

    LiveData<Setting> observeSetting();
}
