/*
 * Declares observed lists of joined credential items: all of them, or only the given credential
 * ids.
 */
package app.fido2.dao;

import androidx.lifecycle.LiveData;

import entity.CredentialItem;

import java.util.List;

public interface ItemDao {
    LiveData<List<CredentialItem>> observeAll();

    LiveData<List<CredentialItem>> findByIds(List<String> credentialIds);
}
