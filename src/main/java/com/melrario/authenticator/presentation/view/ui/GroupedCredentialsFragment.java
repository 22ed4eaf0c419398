/*
 * Shows credentials as a grouped list backed by CredentialsViewModel and turns row gestures into
 * expansion, selection, default changes and deletion. The view model is created in onCreate and
 * the binding in onCreateView. The base class then calls setupView (adapter, search field) and
 * observeViewModel (loading flag, grouped list, selected item), which need those fields in that
 * order. A long press opens CredentialOptionsDialog, whose delete path asks for confirmation and
 * then deletes remotely or locally by credential type. Default changes go through
 * viewModel.selectCredential. View-model writes run on the computation scheduler and deliver their
 * results on the main thread.
 */
package com.melrario.authenticator.presentation.view.ui;

import android.app.Dialog;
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

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.melrario.authenticator.app.App;
import com.melrario.authenticator.business.R;

import java.util.List;

import app.credential.ui.CredentialDivider;
import app.credential.ui.CredentialGroupAdapter;
import app.ui.callbacks.CredentialRowListener;
import app.ui.callbacks.RefreshCallback;
import credential.CredentialErrorCode;
import vallatec.VallaTecCallback;
import vallatec.VallaTecDeleterImpl;
import app.raldelin.RaldeLinSheet;
import app.databinding.AbstractSyncBinding;
import ui.dialog.ConfirmDialogFragment;
import ui.dialog.LabeledConfirmDialogFragment;
import app.errors.ErrorCode;
import client.ClientInfoProvider;
import client.Identity;
import app.injection.Logger;
import app.util.DialogFactory;
import account.request.CredentialDeleter;
import account.request.DeleteCredentialCallback;
import account.request.RemoteCredentialDeleter;
import scheduling2.MainThreadScheduler;
import app.schedulers.Schedulers;
import app.tokens.list.ListItemType;
import app.tokens.list.TokenListItem;
import app.viewmodel.CredentialsViewModel;

public class GroupedCredentialsFragment extends BaseLifecycleFragment {

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance,
     * arguments included, to other threads.
     */
    private static volatile GroupedCredentialsFragment instance;
    public static final String TAG = GroupedCredentialsFragment.class.getSimpleName();
    /**
     * Derived from the class's simple name, so it stays the same from run to run; getInstance
     * stores it under "EXTRA_FRAGMENT_ID".
     */
    public static final int FRAGMENT_ID = GroupedCredentialsFragment.class.getSimpleName().hashCode();
    private AbstractSyncBinding binding;
    private CredentialGroupAdapter adapter;
    private CredentialsViewModel viewModel;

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

    /**
     * The base implementation is what runs setupView and observeViewModel, so this super call must
     * stay for the adapter and observers to exist.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Context-menu selections are not handled here and are left for other handlers.
        return false;
    }

    @Override
    protected void observeViewModel() {
        // Observers are bound to the view's lifecycle, so they are dropped when the view is
        // destroyed and registered afresh with the next view, without piling up duplicates.
        viewModel.getLoading().observe(getViewLifecycleOwner(), this::onLoadingChanged);
        viewModel.getGrouped().observe(getViewLifecycleOwner(), this::onCredentialsLoaded);
        viewModel.getSelected().observe(getViewLifecycleOwner(), this::onCredentialChanged);
    }

    /**
     * Handed to the adapter in setupView; created with the fragment, so it exists before any view
     * does.
     */
    private final CredentialRowListener actionListener = new CredentialRowListener() {

        @Override
        public boolean onLongClick(View view, TokenListItem credentialGrouped) {
            // Acts only when the fragment is at least STARTED: it marks the row selected, and the
            // options sheet's onDismiss later clears that mark. It returns true even when it does
            // nothing.
            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                setCredentialChecked(true, credentialGrouped);
                showOptionsDialog(credentialGrouped);
            }
            return true;
        }

        @Override
        public void onAvatarClick(TokenListItem tokenGrouped) {
            getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
            // Passes the inverse of the current expansion; updateSelection collapses every row
            // first, so at most the tapped row ends up expanded.
            updateSelection(!tokenGrouped.isExpanded(), tokenGrouped);
        }

        @Override
        public void onPropertiesClick(TokenListItem credentialGrouped) {
            selectAndShowCredential(credentialGrouped);
        }
    };

    /**
     * The adapter's refresh request leads to onAddCredentialRequested, which opens the sheet for a
     * new, empty item.
     */
    private final RefreshCallback refreshCallback = () -> onAddCredentialRequested();

    private void setupSearch() {
        // Both views are looked up in the host activity's layout, not the fragment's, so the
        // activity must contain them.
        ImageButton searchButton = getActivity().findViewById(R.id.searchButton);
        EditText searchEditText = getActivity().findViewById(R.id.searchEditText);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text shows the search icon with no click action; non-empty text shows the
                // clear icon, whose click sets the text to "". That in turn re-enters this method,
                // restores the search icon and sends an empty query.
                if (searchEditText.getText().toString() == null || searchEditText.getText().toString().isEmpty()) {
                    searchButton.setImageResource(R.mipmap.ic_search);
                    searchButton.setOnClickListener(null);
                }else {
                    searchButton.setImageResource(R.mipmap.ic_clear);
                    searchButton.setOnClickListener(view -> clearText(searchEditText,view));
                }
                // Every edit forwards the whole current text as the query, including the empty
                // string after a clear.
                viewModel.setQuery(searchEditText.getText().toString());
            }
            private void clearText(EditText searchEditText , View view){
                searchEditText.setText("");
            }
        });

    }

    private void showInputDialog(
            final String title,
            final String description,
            final ConfirmDialogFragment.ConfirmListener confirmListener
    ) {
        ConfirmDialogFragment dialog = new ConfirmDialogFragment();
        // The chained setters configure the dialog before it is shown on the parent fragment
        // manager under this fragment's TAG.
        dialog.setTitle(title).setMessage(description).setListener(confirmListener).show(getParentFragmentManager(), TAG);
    }

    private void showOptionsDialog(TokenListItem credential) {
        CredentialOptionsDialog dialog = new CredentialOptionsDialog(credential, new CredentialOptionsDialog.OptionsListener() {

            @Override
            public void onDelete(final TokenListItem credential) {
                showInputDialog(null, getString(R.string.msg_delete_credential),
                        new ConfirmDialogFragment.ConfirmListener() {
                            @Override
                            public void onPositive() {
                                Identity clientInfoProvider = new ClientInfoProvider();
                                // REMOTE credentials are removed from the list only after the
                                // remote deleter confirms. LOCAL and BASIC are removed at once.
                                // Any other type value matches no case and nothing is deleted.
                                switch (credential.getType()) {
                                    case REMOTE: {
                                        CredentialDeleter credentialDeleter = new RemoteCredentialDeleter();
                                        // The progress dialog stays up until one of the three
                                        // callbacks arrives, and each of them dismisses it first.
                                        Dialog dialog = DialogFactory.createProgressDialog(requireContext(), "Deleting credential.");
                                        dialog.show();
                                        credentialDeleter.deleteCredential(clientInfoProvider.getClientId(), credential.getName(), new DeleteCredentialCallback() {
                                            @Override
                                            public void onOffline() {
                                                dialog.dismiss();
                                                // The request may finish after the fragment has
                                                // detached; getString needs an attached context, so
                                                // no message is shown then.
                                                if (getActivity() == null) {
                                                    return;
                                                }
                                                showMessageDialog(getString(R.string.network_unavailable), getString(R.string.network_connection_message), getString(R.string.ok), null, new LabeledConfirmDialogFragment.LabeledConfirmListener() {
                                                    @Override
                                                    public void onPositive() {

                                                    }

                                                    @Override
                                                    public void onNegative() {
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onDeleted() {
                                                // Only a confirmed remote deletion removes the item
                                                // locally; being offline or a failure leaves it in
                                                // the list.
                                                deleteCredentials(credential);
                                                dialog.dismiss();
                                            }

                                            @Override
                                            public void onFailure(ErrorCode error) {
                                                dialog.dismiss();
                                                // With no activity, nothing is shown. Otherwise,
                                                // NOT_FOUND_THIS_CREDENTIAL gets its own message and
                                                // every other error gets the generic failure text.
                                                if (getActivity() != null)
                                                    if (error == CredentialErrorCode.NOT_FOUND_THIS_CREDENTIAL) {
                                                        showMessageDialog(null, getString(R.string.not_found_credential), getString(R.string.ok), null, new LabeledConfirmDialogFragment.LabeledConfirmListener() {
                                                            @Override
                                                            public void onPositive() {
                                                            }

                                                            @Override
                                                            public void onNegative() {
                                                            }
                                                        });
                                                    } else {
                                                        showMessageDialog(null, getString(R.string.failed_to_delete_credential), getString(R.string.ok), null, new LabeledConfirmDialogFragment.LabeledConfirmListener() {
                                                            @Override
                                                            public void onPositive() {
                                                            }

                                                            @Override
                                                            public void onNegative() {
                                                            }
                                                        });

                                                    }
                                            }
                                        });
                                        break;
                                    }
                                    case LOCAL:
                                    case BASIC: {
                                        // Removes the item through the view model, then clears its
                                        // stored logs for this client id; the outcome of the log
                                        // deletion is ignored.
                                        deleteCredentials(credential);
                                        showInfoDialog(clientInfoProvider.getClientId(), credential.getName());
                                        break;
                                    }
                                }
                            }

                            @Override
                            public void onNegative() {
                            }
                        });
            }

            @Override
            public void onDefaultChanged(TokenListItem listItem, boolean isChecked) {
                // Uses the credential captured by showOptionsDialog, which is the same item the
                // sheet was built with and reports back.
                setCredentialDefault(isChecked, credential);
            }

            @Override
            public void onDismiss() {
                // Undoes the selected mark set by onLongClick, so the highlight lasts as long as
                // the sheet; every button action ends here too, since each one dismisses the
                // sheet.
                setCredentialChecked(false, credential);
            }
        });
        dialog.show(getParentFragmentManager(), CredentialOptionsDialog.TAG);
    }

    private void showMessageDialog(
            final String title,
            final String description,
            final String positive,
            final String negative,
            final LabeledConfirmDialogFragment.LabeledConfirmListener confirmListener
    ) {
        // All callers here pass a null negative label and listeners that do nothing, so these
        // messages are informational only.
        new LabeledConfirmDialogFragment()
                .setTitle(title)
                .setMessage3(description)
                .setPositiveLabel(positive)
                .setNegativeLabel(negative)
                .setListener(confirmListener)
                .show(getParentFragmentManager(), TAG);
    }

    private void deleteCredentials(TokenListItem... credentials) {
        // Each item gets its own subscription, so one failure does not stop the others. Success
        // logs the deleted row count, and errors are only logged.
        for (TokenListItem credential : credentials) {
            viewModel
                    .removeCredential(credential)
                    .subscribeOn(Schedulers.getComputationScheduler())
                    .observeOn(MainThreadScheduler.mainThread())
                    .subscribe(GroupedCredentialsFragment::logDeletedCount,
                            error -> Logger.error(TAG, "Removing credential failed: " + error.getMessage()));
        }
    }

    /**
     * Lazily creates one shared fragment, with a check before and inside the lock. Its arguments
     * carry FRAGMENT_ID and a title resolved from application resources at first creation, and
     * every later call returns that same object.
     */
    public static GroupedCredentialsFragment getInstance() {
        if (instance == null)
            synchronized (GroupedCredentialsFragment.class) {
                if (instance == null) {
                    instance = new GroupedCredentialsFragment();
                    Bundle args = new Bundle();
                    args.putInt("EXTRA_FRAGMENT_ID", FRAGMENT_ID);
                    args.putString("EXTRA_FRAGMENT_TITLE", App.getApplication().getString(R.string.title_fragment_credentials_grouped));
                    instance.setArguments(args);
                }
            }
        return instance;
    }

    /**
     * Deletes the stored logs of a credential.
     *
     * @param id             client id
     * @param credentialName name of the credential
     */
    private void showInfoDialog(String id, String credentialName) {
        VallaTecDeleterImpl vallaTecHelper = new VallaTecDeleterImpl();
        vallaTecHelper.deleteLogs(id, credentialName, new VallaTecCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
            }
        });
    }

    private void updateSelection(boolean checked, TokenListItem... credentials) {
        // First pass: collapse every non-header row and refresh every row, headers included.
        // Example: with A expanded, tapping A gives checked=false and leaves everything collapsed;
        // tapping B afterwards gives true, so A stays collapsed and B expands.
        for (int i = 0; i < adapter.getItems().size(); i++) {
            if (adapter.getItems().get(i).getItemType() != ListItemType.HEADER) {
                // The cast relies on every non-HEADER item being a TokenListItem.
                TokenListItem tokenGrouped = (TokenListItem) adapter.getItems().get(i);
                tokenGrouped.setExpanded(false);
                adapter.refreshItem(tokenGrouped);
            } else {
                adapter.refreshItem(adapter.getItems().get(i));
            }
        }
        for (TokenListItem credential : credentials) {
            // Items not in the current list, such as the blank item built for a new credential,
            // are skipped; only the collapse pass affects the list for them.
            if (adapter.getItems().contains(credential)) {
                credential.setExpanded(checked);
                adapter.refreshItem(credential);
            }
        }
    }

    private static void logDeletedCount(Integer rows) throws Throwable {
        // Used as the success handler for removeCredential; the count is logged at warn level.
        Logger.warn(TAG, String.format("Number of deleted DB rows: %d", rows.intValue()));
    }

    private void onAddCredentialRequested() {
        selectAndShowCredential(null);
    }

    private void selectAndShowCredential(TokenListItem credential) {
        if (credential == null) {
            // A fresh blank item stands for "new credential". It is never in the adapter list, so
            // opening the sheet this way only collapses the rows.
            credential = new TokenListItem();
        }
        updateSelection(!credential.isExpanded(), credential);
        // The sheet is given just the credential's name and is shown under its own tag.
        RaldeLinSheet raldeLinSheet = new RaldeLinSheet(credential.getName());
        raldeLinSheet.show(getParentFragmentManager(), raldeLinSheet.getTag());

    }

    // region View Model Callbacks

    private void onRowsUpdated(Integer rows) throws Throwable {
        // Redraws the whole list rather than one row, because selectCredential was given every
        // adapter item.
        adapter.notifyDataSetChanged();
        Logger.warn(TAG, String.format("Number of updated DB rows: %d", rows.intValue()));
    }

    private void onLoadingChanged(Boolean isLoading) {
        // The empty flag is the inverse of loading: false for loading sets empty to true.
        binding.setEmpty(!isLoading);
    }

    private void onCredentialsLoaded(List credentialsGrouped) {
        // Null emissions are ignored, leaving the current list and busy flag as they were. The
        // first non-null list clears the busy state set in setupView.
        if (credentialsGrouped != null) {
            Logger.debug(TAG, "Observe Credentials - Number of grouped credentials: " + credentialsGrouped.size());
            binding.setBusy(false);
            adapter.submitList(credentialsGrouped);
        }
    }

    private void onCredentialChanged(TokenListItem credentialGrouped) {
        // Only a credential already in the displayed list is redrawn; the debug log is written in
        // either case.
        if (adapter.getItems().contains(credentialGrouped)) {
            adapter.refreshItem(credentialGrouped);
        }
        Logger.debug(TAG, "Grouped Credentials -> Credential changed!");
    }
    //endregion

    private void setCredentialChecked(boolean isChecked, TokenListItem... credentialGroupeds) {
        // Only items in the current list are marked; the adapter then redraws each changed row.
        for (TokenListItem credentialGrouped : credentialGroupeds) {
            if (adapter.getItems().contains(credentialGrouped)) {
                credentialGrouped.setSelected(isChecked);
                adapter.refreshItem(credentialGrouped);
            }
        }
    }

    private void setCredentialDefault(boolean isDefault, TokenListItem... credentialGroupeds) {
        for (TokenListItem credentialGrouped : credentialGroupeds) {
            // Each item is sent with the full current item list; the updated row count arrives on
            // the main thread in onRowsUpdated, and errors are only logged.
            viewModel
                    .selectCredential(isDefault, credentialGrouped, adapter.getItems())
                    .subscribeOn(Schedulers.getComputationScheduler())
                    .observeOn(MainThreadScheduler.mainThread())
                    .subscribe(this::onRowsUpdated,
                            error -> Logger.error(TAG, "Updating credential selection failed: " + error.getMessage()));
        }
    }

    @Override
    protected void setupView() {
        // Runs from onViewCreated, so the binding from onCreateView already exists. The busy flag
        // set here stays until onCredentialsLoaded receives a non-null list.
        adapter = new CredentialGroupAdapter(actionListener, refreshCallback);
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.recyclerView.addItemDecoration(new CredentialDivider(getContext(), R.drawable._divider));
        binding.setBusy(true);
        setupSearch();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so the same view model outlives view recreation and
        // configuration changes. It exists before observeViewModel runs.
        viewModel = new ViewModelProvider(this).get(CredentialsViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The tab_grouped_credentials layout must produce an AbstractSyncBinding, or this cast
        // fails.
        binding = (AbstractSyncBinding) DataBindingUtil.inflate(inflater, R.layout.tab_grouped_credentials, container, false);
        return binding.getRoot();
    }


}
