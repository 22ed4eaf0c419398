/*
 * Declares the credential table's operations: observeAll returns LiveData, countFor a deferred
 * Single, and the others run synchronously on the caller's thread, with the single-row lookups
 * giving null when nothing matches.
 */
package app.fido2.dao;

import androidx.lifecycle.LiveData;

import entity.Fido2Credential;

import io.reactivex.rxjava3.core.Single;

import java.util.List;

public interface TokenDao {
    LiveData<List<Fido2Credential>> observeAll();

    void insertAll(Fido2Credential... credentials);

    void deleteAll();

    Single<Integer> countFor(String credentialId);

    Fido2Credential find(String credentialId);

    List<Fido2Credential> findAllFor(String rpId);

    Fido2Credential findByKeys(String rpId, String userId, String userName);

    List<Fido2Credential> getAll();

    void delete(Fido2Credential credential);

    Integer count();

    void updateAll(Fido2Credential... credentials);
}
