/*
 * Contract for stored device records: a live list of all, inserts, and a key-handle lookup.
 */
package credential.store;

import androidx.lifecycle.LiveData;

import java.util.List;

import k9.DeviceRecord;

public interface CredentialDao {
    LiveData<List<DeviceRecord>> getAll();

    void insert(DeviceRecord credential);

    void insertAll(DeviceRecord... credentials);

    DeviceRecord find(String keyHandle);

}
