/*
 * Feeds the credential list screens from CredentialRepository. allCredentials maps records to
 * token items, skipping unsupported credential types and records the mapper rejects, and updates
 * loading. filteredCredentials and groupedItems are both switch-mapped off query, so each setQuery
 * rebuilds them from allCredentials. The first is a flat list filtered by detail or subtitle; the
 * second is sorted descending and topped by a header carrying the user label. getCredentials and
 * getGrouped reset the query to null, so calling either clears an active filter. selectCredential
 * stores a selection in the repository and then adjusts visibility flags in the caller's list.
 */
package app.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.MutableLiveData;

import com.melrario.authenticator.app.App;

import app.injection.DisposableHolder;
import app.injection.FeatureFlags;
import app.injection.SingleLiveEvent;

import app.tokens.list.HeaderListItem;
import app.tokens.list.ListItem;
import app.tokens.list.TokenListItem;

import app.util.StringUtils;

import credentials.CredentialRepository;

import repository.TokenRepository;

import mapper.CredentialMapper;

import java.util.Objects;

import api.ApiSession;

import model.CredentialRecord;

import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CredentialsViewModel extends AndroidViewModel {
    @NonNull
    private final MutableLiveData<Boolean> loading;

    @NonNull
    private final MutableLiveData<String> query;

    @NonNull
    private final SingleLiveEvent<TokenListItem> selectedCredential;

    @NonNull
    private final CredentialRepository credentialRepository;

    @NonNull
    private final CredentialMapper credentialMapper;

    /**
     * Holds disposables that cancelPending disposes when the view model is cleared.
     */
    @NonNull
    private DisposableHolder pendingAction;

    @Nullable
    private LiveData<List<TokenListItem>> allCredentials;

    @Nullable
    private LiveData<List<TokenListItem>> filteredCredentials;

    @Nullable
    private LiveData<List<ListItem>> groupedItems;

    public CredentialsViewModel(@NonNull final Application application) {
        super(application);

        this.loading = new MutableLiveData<>();
        this.query = new MutableLiveData<>();
        this.selectedCredential = new SingleLiveEvent<>();

        this.credentialRepository = new CredentialRepository();
        this.credentialMapper = new CredentialMapper();
        this.pendingAction = new DisposableHolder();

        // The switch functions set up next read allCredentials when a query value arrives, so it
        // has to be set first.
        initCredentials();
        initFiltered();
        initGrouped();
    }

    @NonNull
    private String getUserLabel() {
        // The label is name/alias. name is the full name, else the user name. alias is the token
        // id, else first and last name, else whichever one exists, else null. Example: full name
        // null, user name u1, token id null, first F, last L gives "u1/F L". With no names at all,
        // string concatenation yields "null/null".
        @NonNull ApiSession session = TokenRepository
                .getInstance(App.getApplication())
                .getSession();
        @Nullable String name = session.getFullName() != null
                ? session.getFullName()
                : session.getUserName();
        @Nullable String alias = session.getTokenId() != null
                ? session.getTokenId()
                : session.getFirstName() != null
                ? session.getLastName() != null
                ? session.getFirstName() + " " + session.getLastName()
                : session.getFirstName()
                : session.getLastName() != null
                ? session.getLastName()
                : session.getTokenId();
        return name + "/" + alias;
    }

    private void initCredentials() {
        this.allCredentials = Transformations.map(
                credentialRepository.getCredentials(),
                this::mapAllCredentials);
    }

    private void initFiltered() {
        this.filteredCredentials = Transformations.switchMap(query, this::onQueryChanged);
    }

    private void initGrouped() {
        this.groupedItems = Transformations.switchMap(query, this::buildGroupedItems);
    }

    private void cancelPending() {
        Objects.requireNonNull(pendingAction);
        // Disposes only while the holder is still active.
        final boolean isActive = pendingAction.isActive();
        if (isActive) {
            pendingAction.dispose();
        }
    }

    @NonNull
    private static Integer updateSelection(
            final boolean selected,
            @Nullable final List<? extends ListItem> allItems,
            @NonNull final TokenListItem item,
            @NonNull final Integer rows) throws Throwable {
        // Acts only when the repository reports exactly one updated row; any other count leaves
        // every flag as it is and is returned unchanged. Example: selecting A2 in a list holding
        // A1 (visible) and A2 of account A, plus B1, hides A1, then shows A2; B1 is untouched.
        // Deselecting only hides the item itself.
        if (rows == 1) {
            if (selected) {
                // allItems is read only when selecting, so deselecting does not touch it.
                for (final ListItem listItem : allItems) {
                    if (listItem instanceof TokenListItem) {
                        final TokenListItem token = (TokenListItem) listItem;
                        if (token.getAccountId().equals(item.getAccountId())) {
                            if (token.isVisible()) {
                                token.setVisible(false);
                            }
                        }
                    }
                }
            }

            item.setVisible(selected);
        }

        return rows;
    }

    @NonNull
    private List<TokenListItem> mapAllCredentials(@Nullable final List<CredentialRecord> data) {
        List<TokenListItem> result = new ArrayList<>();

        // A null or empty result clears loading and yields an empty list.
        if (data == null || data.size() == 0) {
            loading.postValue(false);
            return result;
        }

        // Once data is present, loading is set to true and stays true after the list is built: the
        // credential tabs show their empty-list image only while it is false.
        loading.postValue(true);
        for (CredentialRecord item : data) {
            // Unsupported credential types are skipped before mapping, so the mapper never sees
            // them.
            if (!FeatureFlags.instance.isCredentialSupported(item.getCredential().getCredentialType())) {
                continue;
            }
            TokenListItem credential = credentialMapper.map(
                    item.getCredential(),
                    item.getAccount(),
                    item.getToken());
            if (credential != null) {
                result.add(credential);
            }
        }
        return result;
    }

    @NonNull
    private List<TokenListItem> filterByQuery(@NonNull final List<TokenListItem> data) {
        List<TokenListItem> result = new ArrayList<>();
        // Reads the list from allCredentials.getValue() and the text from query.getValue() rather
        // than from the argument; an item is kept when either its detail or its subtitle matches.
        for (TokenListItem item : allCredentials.getValue()) {
            if (StringUtils.containsIgnoreCase(item.getDetail(), query.getValue())
                    || StringUtils.containsIgnoreCase(item.getSubtitle(), query.getValue())) {
                result.add(item);
            }
        }
        return result;
    }

    @NonNull
    private LiveData<List<TokenListItem>> onQueryChanged(@Nullable final String q) {
        // With no query the unfiltered source itself is returned, so no per-item work is done.
        if (q == null || q.isEmpty()) {
            return allCredentials;
        }
        return Transformations.map(allCredentials, this::filterByQuery);
    }

    @NonNull
    private List<ListItem> buildSortedItems(
            @Nullable final String q,
            @NonNull final List<TokenListItem> data) {
        List<String> consumedAccountIds = new ArrayList<>();
        List<TokenListItem> selectedCredentials = new ArrayList<>();
        List<TokenListItem> realCredentials = new ArrayList<>();
        List<ListItem> result = new ArrayList<>();

        // A non-empty query repeats the detail/subtitle match over allCredentials; otherwise the
        // mapped list is taken whole.
        if (q != null && !q.isEmpty()) {
            for (TokenListItem item : allCredentials.getValue()) {
                if (StringUtils.containsIgnoreCase(item.getDetail(), query.getValue())
                        || StringUtils.containsIgnoreCase(item.getSubtitle(), query.getValue())) {
                    selectedCredentials.add(item);
                }
            }
        } else {
            selectedCredentials.addAll(data);
        }

        realCredentials.addAll(selectedCredentials);
        // Sorting a copy leaves the order of the list held by allCredentials unchanged.
        Collections.sort(realCredentials, TokenListItem.descendingComparator);

        // The header is added only above at least one credential, so an empty selection gives an
        // empty list.
        if (realCredentials.size() > 0) {
            result.add(new HeaderListItem(getUserLabel()));
        }

        for (TokenListItem credential : realCredentials) {
            if (!consumedAccountIds.contains(credential.getAccountId())) {
                consumedAccountIds.add(credential.getAccountId());
            }
            result.add(credential);
        }

        return result;
    }

    @NonNull
    private LiveData<List<ListItem>> buildGroupedItems(@Nullable final String q) {
        // Each query change creates a new map over allCredentials with that query captured;
        // switchMap drops the previous one.
        return Transformations.map(allCredentials, data -> buildSortedItems(q, data));
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        // Disposes pending work only after the base class has run its own cleanup.
        cancelPending();
    }

    public Single<Integer> removeCredential(TokenListItem cred) {
        // Returns the repository's countForKey result for the credential's name.
        return credentialRepository.countForKey(cred.getName());
    }

    @NonNull
    public SingleLiveEvent<TokenListItem> getSelected() {
        return selectedCredential;
    }

    @NonNull
    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    @NonNull
    public LiveData<List<TokenListItem>> getCredentials() {
        // Resets the query so the flat list starts unfiltered; this also resets the grouped list,
        // since both are keyed on query.
        setQuery(null);
        return filteredCredentials;
    }

    @NonNull
    public LiveData<List<ListItem>> getGrouped() {
        setQuery(null);
        return groupedItems;
    }

    public void setQuery(@Nullable final String q) {
        // setValue must be called on the main thread, and it triggers the rebuild of both
        // query-driven lists.
        query.setValue(q);
    }

    public Single<Integer> selectCredential(
            final boolean selected,
            @NonNull final TokenListItem credential,
            @NonNull final List<? extends ListItem> allItems
    ) {
        // Selecting stores the credential's name for its account, and deselecting stores null; the
        // returned row count then decides in updateSelection whether visibility flags change.
        return credentialRepository
                .updateStatus(credential.getAccountId(), selected
                        ? credential.getName()
                        : null)
                .map(r -> updateSelection(selected, allItems, credential, r));
    }
}
