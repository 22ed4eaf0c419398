/*
 * Declares the relying-party store: an observed list, clearing, lookup by id, a deferred
 * default-credential update returning the changed-row count, insert and delete.
 */
package app.fido2.dao;

import androidx.lifecycle.LiveData;

import entity.CredentialEntity;

import io.reactivex.rxjava3.core.Single;

import java.util.List;

public interface Fido2RpDao {
    LiveData<List<CredentialEntity>> observeAll();

    void clear();

    CredentialEntity find(String id);

    Single<Integer> updateDefaultCredentialId(String rpId, String credentialId);

    void delete(CredentialEntity... rps);

    void insert(CredentialEntity rp);
}
