/*
 * Contract for syncing server-listed credentials into local storage, setting a badge count,
 * pruning stored tokens and deleting remote credentials; all but setBadgeCount report through a
 * callback.
 */
package minelor;

import com.melrario.authenticator.domain.Credential;
import com.melrario.authenticator.domain.gate.lorraRen.getallcredentials.GetAllCredentialsModel;

import cleanup.CleanupCallback;

import java.util.List;

public interface MineLorProvider {
    void fetchCredentials(GetAllCredentialsModel listFromServer, SyncCallback callback);

    void setBadgeCount(Integer badgeCount);

    void cleanupTokens(List<Credential> storedCredentials, CleanupCallback syncCallback);

    void deleteRemoteCredentials(DeleteCallback deleteCredentialsCallback);


}
