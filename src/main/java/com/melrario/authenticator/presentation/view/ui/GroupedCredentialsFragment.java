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
import credentialerrors.CredentialErrorCode;
import vallatec.VallaTecCallback;
import vallatec.VallaTecDeleterImpl;
import app.raldelin.RaldeLinSheet;
import app.databinding.AbstractSyncBinding;
import ui.dialog.ConfirmDialogFragment;
import ui.dialog.LabeledConfirmDialogFragment;
import app.errors.ErrorCode;
import identity.ClientInfoProvider;
import identity.Identity;
import app.injection.Logger;
import app.util.DialogFactory;
import account.request.CredentialDeleter;
import account.request.DeleteCredentialCallback;
import request.RemoteCredentialDeleter;
import scheduling2.MainThreadScheduler;
import app.schedulers.Schedulers;
import app.tokens.list.ListItemType;
import app.tokens.list.TokenListItem;
import app.viewmodel.CredentialsViewModel;

public class GroupedCredentialsFragment extends BaseLifecycleFragment {

    private static volatile GroupedCredentialsFragment instance;
    public static final String TAG = GroupedCredentialsFragment.class.getSimpleName();
    public static final int FRAGMENT_ID = GroupedCredentialsFragment.class.getSimpleName().hashCode();
    private AbstractSyncBinding binding;
    private CredentialGroupAdapter adapter;
    private CredentialsViewModel viewModel;

    @Override
    public void A0() {
        super.A0();
    }

    @Override
    public void C0() {
        super.C0();
    }

    @Override
    public void D0() {
        super.D0();
    }

    @Override
    public void L0() {
        super.L0();
    }

    @Override
    public void Q0() {
        super.Q0();
    }

    @Override
    public void S0() {
        super.S0();
    }

    @Override
    public void T0() {
        super.T0();
    }

    @Override
    public void U0(View view, Bundle savedInstanceState) {
        super.U0(view, savedInstanceState);
    }

    @Override
    public boolean u0(MenuItem item) {
        return false;
    }

    @Override
    protected void observeViewModel() {
        viewModel.getLoading().i(a0(), this::onLoadingChanged);
        viewModel.getGrouped().i(a0(), this::onCredentialsLoaded);
        viewModel.getSelected().i(a0(), this::onCredentialChanged);
    }

    private final CredentialRowListener actionListener = new CredentialRowListener() {

        @Override
        public boolean onLongClick(View view, TokenListItem credentialGrouped) {
            if (getLifecycle().b().isAtLeast(Lifecycle.State.STARTED)) {
                setCredentialChecked(true, credentialGrouped);
                showOptionsDialog(credentialGrouped);
            }
            return true;
        }

        @Override
        public void onClick(TokenListItem tokenGrouped) {
            getLifecycle().b().isAtLeast(Lifecycle.State.STARTED);
            updateSelection(!tokenGrouped.isExpanded(), tokenGrouped);
        }

        @Override
        public void onInfoClick(TokenListItem credentialGrouped) {
            selectAndShowCredential(credentialGrouped);
        }
    };

    private final RefreshCallback refreshCallback = () -> onAddCredentialRequested();

    private void setupSearch() {
        ImageButton searchButton = n().findViewById(R.id.searchButton);
        EditText searchEditText = n().findViewById(R.id.searchEditText);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (searchEditText.getText().toString() == null || searchEditText.getText().toString().isEmpty()) {
                    searchButton.setImageResource(R.mipmap.ic_search);
                    searchButton.setOnClickListener(null);
                }else {
                    searchButton.setImageResource(R.mipmap.ic_clear);
                    searchButton.setOnClickListener(view -> clearText(searchEditText,view));
                }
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
        dialog.setTitle(title).setMessage2(description).setListener(confirmListener).k2(J(), TAG);
    }

    private void showOptionsDialog(TokenListItem credential) {
        CredentialOptionsDialog dialog = new CredentialOptionsDialog(credential, new CredentialOptionsDialog.OptionsListener() {

            @Override
            public void onDelete(final TokenListItem credential) {
                showInputDialog(null, V(R.string.msg_delete_credential),
                        new ConfirmDialogFragment.ConfirmListener() {
                            @Override
                            public void onPositive() {
                                Identity clientInfoProvider = new ClientInfoProvider();
                                switch (credential.getType()) {
                                    case REMOTE: {
                                        CredentialDeleter credentialDeleter = new RemoteCredentialDeleter();
                                        Dialog dialog = DialogFactory.createProgressDialog(w1(), "Deleting credential.");
                                        dialog.show();
                                        credentialDeleter.deleteCredential(clientInfoProvider.getClientId(), credential.getName(), new DeleteCredentialCallback() {
                                            @Override
                                            public void onOffline() {
                                                dialog.dismiss();
                                                showMessageDialog(V(R.string.network_unavailable), V(R.string.network_connection_message), V(R.string.ok), null, new LabeledConfirmDialogFragment.LabeledConfirmListener() {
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
                                                deleteCredentials(credential);
                                                dialog.dismiss();
                                            }

                                            @Override
                                            public void onFailure(ErrorCode error) {
                                                dialog.dismiss();
                                                if (n() != null)
                                                    if (error == CredentialErrorCode.NOT_FOUND_THIS_CREDENTIAL) {
                                                        showMessageDialog(null, V(R.string.not_found_credential), V(R.string.ok), null, new LabeledConfirmDialogFragment.LabeledConfirmListener() {
                                                            @Override
                                                            public void onPositive() {
                                                            }

                                                            @Override
                                                            public void onNegative() {
                                                            }
                                                        });
                                                    } else {
                                                        showMessageDialog(null, V(R.string.failed_to_delete_credential), V(R.string.ok), null, new LabeledConfirmDialogFragment.LabeledConfirmListener() {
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
                setCredentialDefault(isChecked, credential);
            }

            @Override
            public void onDismiss() {
                setCredentialChecked(false, credential);
            }
        });
        dialog.k2(J(), CredentialOptionsDialog.TAG);
    }

    private void showMessageDialog(
            final String title,
            final String description,
            final String positive,
            final String negative,
            final LabeledConfirmDialogFragment.LabeledConfirmListener confirmListener
    ) {
        new LabeledConfirmDialogFragment()
                .setTitle(title)
                .setMessage3(description)
                .setPositiveLabel(positive)
                .setNegativeLabel(negative)
                .setListener(confirmListener)
                .k2(J(), TAG);
    }

    private void deleteCredentials(TokenListItem... credentials) {
        for (TokenListItem credential : credentials) {
            viewModel
                    .removeCredential(credential)
                    .subscribeOn(Schedulers.getComputationScheduler())
                    .observeOn(MainThreadScheduler.mainThread())
                    .subscribe(GroupedCredentialsFragment::logDeletedCount);
        }
    }

    public static GroupedCredentialsFragment getInstance() {
        if (instance == null)
            synchronized (GroupedCredentialsFragment.class) {
                if (instance == null) {
                    instance = new GroupedCredentialsFragment();
                    Bundle args = new Bundle();
                    args.putInt("EXTRA_FRAGMENT_ID", FRAGMENT_ID);
                    args.putString("EXTRA_FRAGMENT_TITLE", App.getApplication().getString(R.string.title_fragment_credentials_grouped));
                    instance.F1(args);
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
        for (int i = 0; i < adapter.getItems().size(); i++) {
            if (adapter.getItems().get(i).getItemType() != ListItemType.HEADER) {
                TokenListItem tokenGrouped = (TokenListItem) adapter.getItems().get(i);
                tokenGrouped.setExpanded(false);
                adapter.refreshItem(tokenGrouped);
            } else {
                adapter.refreshItem(adapter.getItems().get(i));
            }
        }
        for (TokenListItem credential : credentials) {
            if (adapter.getItems().contains(credential)) {
                credential.setExpanded(checked);
                adapter.refreshItem(credential);
            }
        }
    }

    private static void logDeletedCount(Integer rows) throws Throwable {
        Logger.warn(TAG, String.format("Number of deleted DB rows: %d", rows.intValue()));
    }

    private void onAddCredentialRequested() {
        selectAndShowCredential(null);
    }

    private void selectAndShowCredential(TokenListItem credential) {
        if (credential == null) {
            credential = new TokenListItem();
        }
        updateSelection(!credential.isExpanded(), credential);
        RaldeLinSheet raldeLinSheet = new RaldeLinSheet(credential.getName());
        raldeLinSheet.k2(J(), raldeLinSheet.X());

    }

    // region View Model Callbacks

    private void onRowsUpdated(Integer rows) throws Throwable {
        adapter.k();
        Logger.warn(TAG, String.format("Number of updated DB rows: %d", rows.intValue()));
    }

    private void onLoadingChanged(Boolean isLoading) {
        binding.setEmpty(!isLoading);
    }

    private void onCredentialsLoaded(List credentialsGrouped) {
        if (credentialsGrouped != null) {
            Logger.debug(TAG, "Observe Credentials - Number of grouped credentials: " + credentialsGrouped.size());
            binding.setBusy(false);
            adapter.submitList(credentialsGrouped);
        }
    }

    private void onCredentialChanged(TokenListItem credentialGrouped) {
        if (adapter.getItems().contains(credentialGrouped)) {
            adapter.refreshItem(credentialGrouped);
        }
        Logger.debug(TAG, "Grouped Credentials -> Credential changed!");
    }
    //endregion

    private void setCredentialChecked(boolean isChecked, TokenListItem... credentialGroupeds) {
        for (TokenListItem credentialGrouped : credentialGroupeds) {
            if (adapter.getItems().contains(credentialGrouped)) {
                credentialGrouped.setSelected(isChecked);
                adapter.refreshItem(credentialGrouped);
            }
        }
    }

    private void setCredentialDefault(boolean isDefault, TokenListItem... credentialGroupeds) {
        for (TokenListItem credentialGrouped : credentialGroupeds) {
            viewModel
                    .selectCredential(isDefault, credentialGrouped, adapter.getItems())
                    .subscribeOn(Schedulers.getComputationScheduler())
                    .observeOn(MainThreadScheduler.mainThread())
                    .subscribe(this::onRowsUpdated);
        }
    }

    @Override
    protected void setupView() {
        adapter = new CredentialGroupAdapter(actionListener, refreshCallback);
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(u()));
        binding.recyclerView.h(new CredentialDivider(u(), R.drawable._divider));
        binding.setBusy(true);
        setupSearch();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }


    @Override
    public void p0(Bundle savedInstanceState) {
        super.p0(savedInstanceState);
    }

    @Override
    public void s0(Context context) {
        super.s0(context);
    }

    @Override
    public void v0(Bundle savedInstanceState) {
        super.v0(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(CredentialsViewModel.class);
    }

    @Override
    public View z0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = (AbstractSyncBinding) DataBindingUtil.inflate(inflater, R.layout.tab_grouped_credentials, container, false);
        return binding.q();
    }


}
