/*
 * Shows the credential list tab: a RecyclerView fed by CredentialsViewModel LiveData, a search box
 * in the hosting activity that sends its text to the view model as a query, and actions on each
 * row. A long press marks a row selected and opens CredentialOptionsDialog. Its
 * CredentialMenuListener then calls back into the package-private methods here to delete a
 * credential or change its selection state. Those calls run view-model RxJava work on the io
 * scheduler and handle the results on the main thread. Tapping a row's avatar or properties keeps
 * at most one row expanded, and onCreate must run before any of this because it creates the view
 * model.
 */
package com.melrario.authenticator.presentation.view.ui;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.melrario.authenticator.app.App;
import com.melrario.authenticator.business.R;

import app.credential.ui.BottomSpacingDecoration;
import app.credential.ui.CredentialAdapter;
import app.tokens.list.TokenListItem;
import vallatec.VallaTecCallback;
import vallatec.VallaTecDeleterImpl;
import app.databinding.ProgressListBinding;
import ui.dialog.ConfirmDialogFragment;
import ui.dialog.LabeledConfirmDialogFragment;
import app.ui.callbacks.CredentialRowListener;
import app.logging.AppLogger;
import app.logging.LogCategory;
import app.logging.LogLevel;
import app.logging.LogSubCategory;
import app.raldelin.RaldeLinSheet;
import app.viewmodel.CredentialsViewModel;

import java.util.ArrayList;
import java.util.List;

public class AllCredentialsFragment extends BaseLifecycleFragment {

    public static final String TAG = AllCredentialsFragment.class.getSimpleName();
    /**
     * Hash of the simple class name, stored by getInstance as the EXTRA_FRAGMENT_ID argument, so
     * it changes if the class is renamed.
     */
    public static final int TAG_HASH = AllCredentialsFragment.class.getSimpleName().hashCode();
    /**
     * Shared instance built lazily by getInstance; volatile so the double-checked lock there never
     * hands out a partly constructed fragment.
     */
    private static volatile AllCredentialsFragment instance;
    private CredentialsViewModel viewModel;
    private CredentialAdapter adapter;
    private ProgressListBinding binding;

    /**
     * Row callbacks handed to the adapter in setupView; the long-press action runs only while the
     * lifecycle is at least STARTED, so no menu is shown for a stopped fragment.
     */
    private final CredentialRowListener itemListener = new CredentialRowListener() {
        @Override
        public boolean onLongClick(View v, TokenListItem item) {
            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                AppLogger.logDebugEvent(
                        LogLevel.LOG,
                        LogCategory.FIDO_COMMAND,
                        LogSubCategory.ALL_CREDENTIAL_TAB,
                        String.format("Credential Long Click: %s", item.getName())
                );
                // Highlights the row before the menu opens; CredentialMenuListener.onDismiss
                // clears the flag again.
                setCredentialFlag(true, item);
                showCredentialMenu(item);
            }

            // The long press is reported as handled even when the fragment is not started and
            // nothing was done.
            return true;
        }

        @Override
        public void onAvatarClick(TokenListItem item) {
            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                AppLogger.logDebugEvent(
                        LogLevel.LOG,
                        LogCategory.FIDO_COMMAND,
                        LogSubCategory.ALL_CREDENTIAL_TAB,
                        String.format("Credential Click: %s", item.getName())
                );
            }

            // Toggles expansion without the STARTED check: a collapsed row becomes the only
            // expanded row, and an expanded row leaves every row collapsed.
            setSelectedCredentials(!item.isExpanded(), item);
        }

        @Override
        public void onPropertiesClick(TokenListItem item) {
            openCredentialDetails(item);
        }
    };

    /**
     * Each menu gets its own CredentialMenuListener, bound to this fragment and the pressed item.
     */
    private void showCredentialMenu(final TokenListItem item) {
        CredentialOptionsDialog dialog = new CredentialOptionsDialog(item,
                new CredentialMenuListener(this, item));
        dialog.show(getParentFragmentManager(), CredentialOptionsDialog.TAG);
    }

    /**
     * Used by DeleteResultCallback for offline and failure alerts; shown on the parent fragment
     * manager under this class's TAG.
     */
    void showAlertDialog(String title, String message, String positive, String negative,
                         LabeledConfirmDialogFragment.LabeledConfirmListener listener) {
        LabeledConfirmDialogFragment dialog = new LabeledConfirmDialogFragment();
        dialog.setTitle(title)
                .setMessage3(message)
                .setPositiveLabel(positive)
                .setNegativeLabel(negative)
                .setListener(listener)
                .show(getParentFragmentManager(), TAG);
    }

    /**
     * Reads the counter from the activity's layout rather than this fragment's binding, so it
     * needs an attached activity whose layout has itemCount; a list of 3 shows "3 items".
     */
    private void updateItemCount(int count) {
        TextView counter = getActivity().findViewById(R.id.itemCount);
        counter.setText(String.format("%d items", count));
    }

    /**
     * Starts one independent removal per item: the view-model work runs on the io scheduler, and
     * the deleted-row count or the error is logged on the main thread.
     */
    void deleteCredentials(TokenListItem... list) {
        for (TokenListItem item : list) {
            viewModel.removeCredential(item)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(AllCredentialsFragment::logDeletedRows, error -> AppLogger.logErrorEvent(
                            LogLevel.ERROR,
                            LogCategory.FIDO_COMMAND,
                            LogSubCategory.ALL_CREDENTIAL_TAB,
                            "Removing credential failed: " + error.getMessage()));
        }
    }

    /**
     * DeleteConfirmListener passes the credential's name as credentialId; both callback methods
     * are empty, so neither outcome changes the UI.
     */
    void removeCredentialRecord(String clientId, String credentialId) {
        new VallaTecDeleterImpl().deleteLogs(clientId, credentialId, new VallaTecCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Every adapter item is first collapsed and the list is set again, then only the given items
     * still held get the new state. With rows A (expanded) and B, tapping B passes on=true, so A
     * collapses and B expands; tapping A instead passes on=false and both end collapsed.
     */
    private void setSelectedCredentials(boolean on, TokenListItem... list) {
        List<TokenListItem> tmp = new ArrayList<>();

        for (TokenListItem item : adapter.getItems()) {
            item.setExpanded(false);
            tmp.add(item);
        }

        adapter.setItems(tmp);

        for (TokenListItem item : list) {
            // Items the adapter no longer holds are skipped, so a stale item is never refreshed.
            if (adapter.getItems().contains(item)) {
                item.setExpanded(on);
                adapter.refreshItem(item);
            }
        }
    }

    /**
     * Toggles the row the same way as an avatar tap, then opens a RaldeLinSheet built from the
     * credential's name.
     */
    private void openCredentialDetails(TokenListItem item) {
        setSelectedCredentials(!item.isExpanded(), item);
        final RaldeLinSheet raldeLinSheet = new
                RaldeLinSheet(item.getName());

        raldeLinSheet.show(getParentFragmentManager(),
                raldeLinSheet.getTag());
    }

    /**
     * Later calls return the same object with the arguments set on first creation: TAG_HASH as
     * EXTRA_FRAGMENT_ID and the localized tab title.
     */
    public static AllCredentialsFragment getInstance() {
        if (instance == null) {
            synchronized (AllCredentialsFragment.class) {
                if (instance == null) {
                    instance = new AllCredentialsFragment();
                    Bundle args = new Bundle();
                    args.putInt("EXTRA_FRAGMENT_ID", TAG_HASH);
                    args.putString("EXTRA_FRAGMENT_TITLE",
                            App.getApplication().getString(R.string.title_fragment_credentials_all));
                    instance.setArguments(args);
                }
            }
        }

        return instance;
    }


    /**
     * Success handler for deleteCredentials; static because it uses no fragment state.
     */
    private static void logDeletedRows(Integer number) throws Throwable {
        AppLogger.logWarningEvent(
                LogLevel.LOG,
                LogCategory.FIDO_COMMAND,
                LogSubCategory.ALL_CREDENTIAL_TAB,
                String.format("Number of deleted DB rows: %d", number)
        );
    }

    /**
     * Success handler for updateCredentialState: the view model receives the whole item list, so
     * every row is redrawn rather than one, then the updated-row count is logged.
     */
    private void logUpdatedRows(Integer number) throws Throwable {
        adapter.notifyDataSetChanged();
        AppLogger.logErrorEvent(
                LogLevel.ERROR,
                LogCategory.FIDO_COMMAND,
                LogSubCategory.ALL_CREDENTIAL_TAB,
                String.format("Number of updated DB rows: %d", number)
        );
    }

    /**
     * Bound to the loading LiveData: the image shows only while loading is false.
     */
    private void setProgressVisible(Boolean progress) {
        binding.setImageVisible(!progress);
    }

    /**
     * Each non-null emission replaces the adapter's list and sets the counter from that same
     * list's size.
     */
    private void onCredentialsLoaded(List<TokenListItem> list) {
        if (list != null) {
            AppLogger.logDebugEvent(
                    LogLevel.LOG,
                    LogCategory.FIDO_COMMAND,
                    LogSubCategory.ALL_CREDENTIAL_TAB,
                    "Observe Credentials - Number of credentials: " + list.size()
            );
            binding.setLoading(false);
            adapter.submitList(list);
            updateItemCount(list.size());
        }
    }

    private void onCredentialChanged(TokenListItem item) {
        // The selected item may not be in the current list; only held items are redrawn, but the
        // change is logged either way.
        if (adapter.getItems().contains(item)) {
            adapter.refreshItem(item);
        }

        AppLogger.logDebugEvent(
                LogLevel.LOG,
                LogCategory.FIDO_COMMAND,
                LogSubCategory.ALL_CREDENTIAL_TAB,
                "All Credentials -> Credential changed!"
        );
    }

    /**
     * Sets the highlight flag used while the options menu is open; items the adapter no longer
     * holds are left untouched.
     */
    void setCredentialFlag(boolean on, TokenListItem... items) {
        for (TokenListItem item : items) {
            if (adapter.getItems().contains(item)) {
                item.setSelected(on);
                adapter.refreshItem(item);
            }
        }
    }

    /**
     * Each item gets its own view-model call with the adapter's current list, and results are
     * handled on the main thread.
     */
    void updateCredentialState(boolean on, TokenListItem... items) {
        for (TokenListItem item : items) {
            viewModel.selectCredential(on, item, adapter.getItems())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::logUpdatedRows, error -> AppLogger.logErrorEvent(
                            LogLevel.ERROR,
                            LogCategory.FIDO_COMMAND,
                            LogSubCategory.ALL_CREDENTIAL_TAB,
                            "Updating credential selection failed: " + error.getMessage()));
        }
    }

    /**
     * Both search views are looked up in the activity layout, so this needs an attached activity
     * that contains searchButton and searchEditText.
     */
    private void setupSearch() {
        final ImageButton searchButton;
        final EditText searchEditText;

        searchButton = getActivity().findViewById(R.id.searchButton);
        searchEditText = getActivity().findViewById(R.id.searchEditText);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text shows the search icon with no click action, and any text turns the
                // button into a clear button. Clearing sets the text to "", which re-enters this
                // method, restores the search icon and sends an empty query.
                if (searchEditText.getText().toString() == null || searchEditText.getText()
                        .toString().isEmpty()) {
                    searchButton.setImageResource(R.mipmap.ic_search);
                    searchButton.setOnClickListener(null);
                } else {
                    searchButton.setImageResource(R.mipmap.ic_clear);
                    searchButton.setOnClickListener(v -> clearText(searchEditText, v));
                }

                viewModel.setQuery(searchEditText.getText().toString());
            }

            private void clearText(EditText searchEditText, View view) {
                searchEditText.setText("");
            }
        });
    }

    void showEditDialog(String title, String message, ConfirmDialogFragment.ConfirmListener listener) {
        new ConfirmDialogFragment()
                .setTitle(title)
                .setMessage(message)
                .setListener(listener)
                .show(getParentFragmentManager(), TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void observeViewModel() {
        // Observers use the view lifecycle owner, so they stop when the view is destroyed and are
        // added again for a new view.
        viewModel.getLoading().observe(getViewLifecycleOwner(), this::setProgressVisible);
        viewModel.getCredentials().observe(getViewLifecycleOwner(), this::onCredentialsLoaded);
        viewModel.getSelected().observe(getViewLifecycleOwner(), this::onCredentialChanged);
    }

    @Override
    protected void setupView() {
        // Uses binding, so it depends on onCreateView having inflated the layout. Loading stays true until
        // onCredentialsLoaded gets a non-null list.
        adapter = new CredentialAdapter(itemListener);
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.recyclerView.addItemDecoration(new BottomSpacingDecoration(1));
        binding.setLoading(true);
        setupSearch();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.viewModel = new ViewModelProvider(this).get(CredentialsViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        // attachToRoot is false because the container attaches the returned root itself.
        binding = DataBindingUtil.inflate(inflater,
                R.layout.tab_all_credentials, container, false);
        return binding.getRoot();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return false;
    }
}
