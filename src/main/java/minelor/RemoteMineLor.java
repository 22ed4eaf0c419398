/*
 * Reconciles credentials listed by a server with the local token, relying-party and user stores,
 * which the constructor obtains as singletons. fetchCredentials hands each credential to
 * syncCredential, which updates a matching local token or creates a remote one and refreshes
 * relying-party and user records along the way. cleanupTokens works in the other direction: it
 * removes remote tokens that no longer appear in the server list, or all remote tokens when the
 * list is empty. Local and basic tokens are never removed here, but one created later than its
 * server copy triggers a delete request for that server credential.
 */
package minelor;

import com.melrario.authenticator.app.App;
import com.melrario.authenticator.business.R;
import com.melrario.authenticator.domain.Credential;
import com.melrario.authenticator.domain.TokenStatus;
import com.melrario.authenticator.domain.TokenType;
import com.melrario.authenticator.domain.gate.lorraRen.getallcredentials.GetAllCredentialsModel;

import app.pairing.AppSettings;
import app.injection.Logger;
import app.repository.CredentialRepository;
import app.repository.Fido2UserRepository;
import app.repository.TokenRepository;
import account.request.RemoteCredentialDeleter;
import account.request.DeleteCredentialCallback;
import cleanup.CleanupCallback;
import app.errors.ErrorCode;
import identity.ClientInfoProvider;
import identity.Identity;
import model.Credential2;
import model.CredentialModel;
import model.Fido2UserModel;
import settings.UserPreferences;
import timeutil.TimeUtils;
import types.CredentialType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RemoteMineLor implements MineLorProvider {

    public static final String TAG = "c";
    private UserPreferences preferences;
    private CredentialRepository rpStore;
    private Fido2UserRepository userStore;
    private TokenRepository tokenStore;

    public RemoteMineLor() {
        preferences = UserPreferences.getInstance(App.getApplication());
        rpStore = CredentialRepository.getInstance(App.getApplication());
        userStore = Fido2UserRepository.getInstance(App.getApplication());
        tokenStore = TokenRepository.getInstance(App.getApplication());
    }

    @Override
    public void fetchCredentials(final GetAllCredentialsModel credentialsModel, final SyncCallback provider) {

        // The server list is copied, and nothing happens when it is empty, so neither callback is
        // invoked in that case.
        final List<Credential> tempCredentialsList = new ArrayList<Credential>();

        tempCredentialsList.addAll(credentialsModel.getCredentials());

        if (tempCredentialsList.size() > 0) {
            syncAll(tempCredentialsList, provider);
            Logger.debug(TAG, "(tempCredentialsList.size() > 0) 58");
        }
    }

    @Override
    public void setBadgeCount(Integer count) {

        // The badge store is updated only for one build flavor, matched by its string resource,
        // while the crypto counter below is set for every flavor. count must be non-null because
        // it is unboxed.
        if (App.getAppContext().getString(R.string.flavor_name).equals("Quillfox")) {

            preferences.getBadgeStore().setBadgeCount(count.longValue());
        }

        AppSettings.setCryptoCounter(App.getAppContext(), count.intValue());

    }


    @Override
    public void cleanupTokens(List<Credential> tempCredentialsList, final CleanupCallback sync) {


        // When server credentials are present, each stored remote token is kept only if some
        // server credential matches it; an empty list deletes every remote token instead.
        if (tempCredentialsList.size() > 0) {

            for (final Credential2 token : tokenStore.getAll()) {


                // Only REMOTE tokens are examined; other token types fall through the switch
                // untouched.
                switch (token.getType()) {

                    case REMOTE:
                        boolean found = false;
                        // The search stops at the first match, e.g. a token for relying party x
                        // with credential id ABC is kept if any credential has RP id x and id abc.
                        for (int counter = 0; counter < tempCredentialsList.size() && !found; counter++) {

                            if (token.getType() == TokenType.REMOTE) {

                                found = matchesToken(token, tempCredentialsList.get(counter));
                            }
                        }

                        if (!found) {

                            Logger.debug(TAG, "checkForDeleteRpaAndUser(");

                            // The count of tokens for the same relying party is taken before this
                            // token is deleted, so it still includes this token.
                            int countLeft = tokenStore.findAllFor(token.getRpId()).size();
                            checkRemoteDelete(countLeft, token);
                            tokenStore.deleteAsync(token);
                        }

                        break;
                }
            }

        } else {

            deleteRemoteTokens(new DeleteCallback() {
                @Override
                public void onComplete() {

                }

            });
        }
        // onComplete is called on both paths, after the deletions have been requested.
        sync.onComplete();
    }

    /**
     * Relying-party ids must match exactly, while credential ids are compared ignoring case.
     */
    private boolean matchesToken(Credential2 token, Credential credential) {
        return credential.getRpInfo().getId().equals(token.getRpId())
                && credential.getId().equalsIgnoreCase(token.getCredentialId());
    }

    private void syncCredential(final Credential remoteCredential, final FailureCallback failureHandler) {

        final Credential2 localToken;

        // The local token is looked up by relying-party id, user id and user name; the credential
        // id plays no part in the match.
        localToken = tokenStore.findByKeys(remoteCredential.getRpInfo().getId(), remoteCredential.getUserInfo().getId(), remoteCredential.getUserInfo().getName());

        if (localToken != null) {
            // Local and basic tokens go through the creation-time comparison, while remote tokens
            // are overwritten with server data unconditionally.
            switch (localToken.getType()) {
                case LOCAL:
                case BASIC:

                    updateExistingToken(localToken, remoteCredential, failureHandler);
                    break;

                case REMOTE:
                    updateRemoteToken(localToken, remoteCredential);
                    break;
            }

        } else {
            Credential2 deleteToken;
            Fido2UserModel existingFido2User;
            // A server id of a single space selects the branch that keys the new token and user
            // record by the credential's user id; any other server id takes the user id's place in
            // both.
            if (remoteCredential.getUserInfo().getServerId().equals(" ")) {

                deleteToken = new Credential2(TokenType.REMOTE,
                        CredentialType.RESIDENT_CREDENTIAL, remoteCredential.getId(),
                        remoteCredential.getRpInfo().getId(),
                        remoteCredential.getUserInfo().getId(),
                        remoteCredential.getUserInfo().getName(), " ",
                        remoteCredential.getCredRandom(),
                        TimeUtils.toEpochMillis(remoteCredential.getCreatedAt()));

                saveRpInfo(remoteCredential);
                saveUserInfo(remoteCredential);
                tokenStore.insertAll(deleteToken);
            } else {


                deleteToken = new Credential2(TokenType.REMOTE, CredentialType.RESIDENT_CREDENTIAL,
                        remoteCredential.getId(), remoteCredential.getRpInfo().getId(),
                        remoteCredential.getUserInfo().getServerId(), remoteCredential.getUserInfo().getName(), " ",
                        remoteCredential.getCredRandom(), TimeUtils.toEpochMillis(remoteCredential.getCreatedAt()));

                saveRpInfo(remoteCredential);

                existingFido2User = userStore.findByUserIdAndName(remoteCredential.getUserInfo().getServerId(), remoteCredential.getUserInfo().getName());

                // A missing user is created as INACTIVE with a zero timestamp; an existing one has
                // only its display name and icon refreshed.
                if (existingFido2User == null) {

                    Fido2UserModel newFido2User = new Fido2UserModel(remoteCredential.getUserInfo().getServerId(),
                            remoteCredential.getUserInfo().getName(),
                            remoteCredential.getUserInfo().getDisplayName(),
                            remoteCredential.getUserInfo().getIcon(), TokenStatus.INACTIVE, new Date(0));

                    userStore.insertAsync(newFido2User);

                } else {
                    existingFido2User.setDisplayName(remoteCredential.getUserInfo().getDisplayName());
                    existingFido2User.setIcon(remoteCredential.getUserInfo().getIcon());

                    userStore.updateAll(existingFido2User);
                }


                tokenStore.insertAll(deleteToken);
            }
        }
    }

    private void updateExistingToken(Credential2 token, Credential remote, FailureCallback failureHandler) {

        final Credential2 existingToken = token;

        Credential2 updatedToken;
        // If the local token was created later than the server copy, e.g. 2000 ms against 1000 ms,
        // the local token is kept and deletion of the server credential is requested. Otherwise
        // the local token is rebuilt from server data.
        if (existingToken.getCreatedAt() > TimeUtils.toEpochMillis(remote.getCreatedAt())) {

            verifyCredential(remote.getId(), failureHandler);
        } else {

            // The rebuilt token keeps the local type, credential type and server id, and takes
            // every other field from the server credential.
            updatedToken = new Credential2(existingToken.getType(), existingToken.getCredentialType(),
                    remote.getId(), remote.getRpInfo().getId(),
                    remote.getUserInfo().getId(), remote.getUserInfo().getName(), existingToken.getServerId(),
                    remote.getCredRandom(), TimeUtils.toEpochMillis(remote.getCreatedAt()));

            saveRpInfo(remote);
            saveUserInfo(remote);
            tokenStore.insertAll(updatedToken);

        }
    }

    private void updateRemoteToken(Credential2 token, Credential remote) {
        final Credential2 existingToken = token;


        // The same rebuild as in updateExistingToken, keeping the local type, credential type and
        // server id.
        Credential2 updateToken = new Credential2(existingToken.getType(), existingToken.getCredentialType(),
                remote.getId(), remote.getRpInfo().getId(),
                remote.getUserInfo().getId(), remote.getUserInfo().getName(),
                existingToken.getServerId(), remote.getCredRandom(),
                TimeUtils.toEpochMillis(remote.getCreatedAt()));

        saveRpInfo(remote);
        saveUserInfo(remote);
        tokenStore.insertAll(updateToken);

    }

    private void checkRemoteDelete(int foundAll, Credential2 token) {
    }

    /**
     * Only REMOTE tokens are deleted, and the callback is notified after every deletion has been
     * issued.
     */
    private void deleteRemoteTokens(final DeleteCallback deleteCredentialsCallback) {

        for (Credential2 token : tokenStore.getAll()) {

            if (token.getType() == TokenType.REMOTE) {

                    tokenStore.deleteAsync(token);

            }
        }
        deleteCredentialsCallback.onComplete();
    }

    @Override
    public void deleteRemoteCredentials(DeleteCallback deleteCallback) {
        Logger.debug(TAG, "public void deleteRemoteCredential(SyncProviderCallBack syncProviderCallBack) {(");
        deleteRemoteTokens(deleteCallback);

    }

    /**
     * Sends a delete for the credential id under this client's id. Going offline or any error
     * reports through failureHandler, and a successful delete needs no further action.
     */
    private void verifyCredential(final String id, final FailureCallback failureHandler) {
        Identity identity = new ClientInfoProvider();
        final String uuid = identity.getClientId();

        RemoteCredentialDeleter credentialDeleter = new RemoteCredentialDeleter();
        credentialDeleter.deleteCredential(uuid, id,
                new DeleteCredentialCallback() {

                    @Override
                    public void onOffline() {
                        failureHandler.onFailure();
                    }

                    @Override
                    public void onDeleted() {

                    }

                    @Override
                    public void onFailure(ErrorCode errorCode) {
                        failureHandler.onFailure();
                    }
                });


    }

    /**
     * Each credential gets its own failure callback that forwards to the shared SyncCallback, so
     * onFailure may fire once per failing credential. onComplete is called after the loop has
     * handed every credential to syncCredential.
     */
    private void syncAll(final List<Credential> tempCredentialsList, final SyncCallback callback) {


        for (int counter = 0; counter < tempCredentialsList.size(); counter++) {
            Logger.debug(TAG, "for(int counter=0 ; counter < tempCredentialsList.size() ; counter++) { 72");

            syncCredential(tempCredentialsList.get(counter), new FailureCallback() {

                @Override
                public void onFailure() {
                    Logger.debug(TAG, "public void onFailure() { 84");

                    callback.onFailure();
                }
            });
        }

        callback.onComplete();
    }

    /**
     * Keyed by relying-party id: an existing record gets the server's name and icon and is written
     * back.
     */
    private void saveRpInfo(Credential credential) {

        CredentialModel rpaCredential = rpStore.findById(credential.getRpInfo().getId());

        if (rpaCredential == null) {

            CredentialModel newRpaCredential = new CredentialModel(credential.getRpInfo().getId(), credential.getRpInfo().getName(),
                    credential.getRpInfo().getIcon(), null);
            rpStore.deleteAsync(newRpaCredential);
        } else {
            rpaCredential.setName(credential.getRpInfo().getName());
            rpaCredential.setIcon(credential.getRpInfo().getIcon());
            rpStore.insertAll(rpaCredential);
        }


    }

    /**
     * Keyed by user id and name, unlike the server-id lookup in syncCredential's second branch;
     * new users start INACTIVE with a zero timestamp.
     */
    private void saveUserInfo(Credential credential) {
        Fido2UserModel existingFido2UserModel = userStore.findByUserIdAndName(credential.getUserInfo().getId(), credential.getUserInfo().getName());

        if (existingFido2UserModel == null) {

            Fido2UserModel newFido2UserModel = new Fido2UserModel(credential.getUserInfo().getId(), credential.getUserInfo().getName(),
                    credential.getUserInfo().getDisplayName(), credential.getUserInfo().getIcon(),
                    TokenStatus.INACTIVE, new Date(0));
            userStore.insertAsync(newFido2UserModel);

        } else {
            existingFido2UserModel.setDisplayName(credential.getUserInfo().getDisplayName());
            existingFido2UserModel.setIcon(credential.getUserInfo().getIcon());

            userStore.updateAll(existingFido2UserModel);
        }
    }

}
