/*
 * Declares credential-record operations: an observed list, clearing, insert, a two-key lookup and
 * varargs delete.
 */
package app.fido2.dao;

import androidx.lifecycle.LiveData;

import entity.CredentialRecord;

import java.util.List;

public interface CredentialRecordDao {
    LiveData<List<CredentialRecord>> observeAll();

    void clear();

    void insert(CredentialRecord user);

    CredentialRecord findByTwoKeys(String userId, String name);

    void delete(CredentialRecord... users);
}
