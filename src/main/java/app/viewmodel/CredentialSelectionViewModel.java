/*
 * Turns a credential-selection service intent into a list of selectable token items and broadcasts
 * the chosen credential back. handleIntent builds a CredentialSelectionIntent and posts it to
 * requests. credentials is switch-mapped off requests, so each new request swaps in a repository
 * query for that request's eligible ids, mapped through CredentialMapper. sendSelection replies
 * with the chosen credential's name on the action the request named as its source.
 */
package app.viewmodel;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.MutableLiveData;

import app.injection.SingleLiveEvent;

import app.tokens.list.CredentialSelectionIntent;
import app.tokens.list.TokenListItem;

import broadcast.BroadcastScope;
import broadcast.BroadcastSender;

import credentials.CredentialRepository;

import mapper.CredentialMapper;

import model.CredentialRecord;

import java.util.ArrayList;
import java.util.List;

public class CredentialSelectionViewModel extends AndroidViewModel {
    @NonNull
    private final SingleLiveEvent<CredentialSelectionIntent> requests;

    @NonNull
    private final CredentialRepository credentialStore;

    @NonNull
    private final CredentialMapper credentialMapper;

    @Nullable
    private LiveData<List<TokenListItem>> credentials;

    public CredentialSelectionViewModel(@NonNull Application application) {
        super(application);

        requests = new SingleLiveEvent<>();
        credentialStore = new CredentialRepository();
        credentialMapper = new CredentialMapper();

        // Must run in the constructor so credentials is set before getCredentials can return it.
        observeRequests();
    }

    @NonNull
    private List<TokenListItem> mapCredentials(@Nullable List<CredentialRecord> data) {
        List<TokenListItem> result = new ArrayList<>();
        for (CredentialRecord record : data) {
            TokenListItem item = credentialMapper.map(
                    record.getCredential(),
                    record.getAccount(),
                    record.getToken());
            // Records the mapper cannot turn into an item (null result) are dropped, so the list
            // can be shorter than the records.
            if (item != null) {
                result.add(item);
            }
        }
        return result;
    }

    @NonNull
    private LiveData<List<TokenListItem>> loadCredentials(@Nullable CredentialSelectionIntent intent) {
        // No request, or no eligible ids, gives a LiveData that never emits; after switchMap moves
        // to it, observers keep whatever list they last received.
        if (intent == null || intent.getEligibleIds() == null || intent.getEligibleIds().isEmpty()) {
            return new MutableLiveData<>();
        }
        return Transformations.map(
                credentialStore.getCredentialsByIds(intent.getEligibleIds()),
                this::mapCredentials);
    }

    private void observeRequests() {
        // switchMap detaches the previous repository query when a new request arrives, so only the
        // latest request's results reach observers.
        credentials = Transformations.switchMap(requests, this::loadCredentials);
    }

    private void postRequest(@NonNull CredentialSelectionIntent intent) {
        // postValue lets handleIntent be called off the main thread.
        requests.postValue(intent);
    }

    @NonNull
    public LiveData<CredentialSelectionIntent> getRequest() {
        return requests;
    }

    @NonNull
    public LiveData<List<TokenListItem>> getCredentials() {
        return credentials;
    }

    public void handleIntent(@NonNull Intent intent) {
        // Intents with any other action are ignored.
        if ("SERVICE_ACTION_CREDENTIAL_SELECTION".equals(intent.getAction())) {
            CredentialSelectionIntent request = new CredentialSelectionIntent
                    .Builder()
                    .fromIntent(intent)
                    .build();
            postRequest(request);
        }
    }

    public void sendSelection(
            @NonNull Context context,
            @Nullable CredentialSelectionIntent request,
            @NonNull TokenListItem credential) {
        Intent intent = new Intent();
        // The reply goes to the request's source action and is limited to this app's package by
        // setPackage; only the credential's name is sent, as EXTRA_SELECTED_CREDENTIAL.
        intent.setAction(request.getSourceAction());
        intent.setPackage(context.getPackageName());
        intent.putExtra("EXTRA_SELECTED_CREDENTIAL", credential.getName());
        BroadcastSender.send(context, intent, BroadcastScope.GLOBAL);
    }
}
