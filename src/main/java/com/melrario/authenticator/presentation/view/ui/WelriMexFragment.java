/*
 * Shows the list of paired PCs and runs QR-code pairing. The pair button checks the camera
 * permission, which may take a rationale dialog and a system request, and then opens
 * ScanQRCodeActivity. Its result starts push registration and then pairing through the
 * activity-scoped PairingViewModel. A pairing response stores its token under KEY_PAIRING_TOKEN in
 * prefs, and later syncs read that token back. The list itself comes from GateRepository's
 * observed data, while syncWelriMexList only reports progress and the paired flag. setupView must
 * run after onCreateView and before observeViewModel, because it fills the binding-dependent
 * fields, the dialogs, the repository and the view model that the observers use.
 */
package com.melrario.authenticator.presentation.view.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.melrario.authenticator.app.App;
import com.melrario.authenticator.business.R;
import com.melrario.authenticator.domain.gate.fidoHttp.pair.PairingResponseModel;
import com.melrario.authenticator.domain.gate.welriMex.AllWelriMexResponseModel;
import com.melrario.authenticator.domain.gate.welriMex.ClientApps;

import app.credential.ui.WelriMexListAdapter;
import app.callback.ProgressView;
import app.callback.PushRegistrationHelper;
import app.databinding.AbstractWelriMexBinding;
import ui.dialog.LabeledConfirmDialogFragment;
import app.util.DialogFactory;
import app.model.WelriMexInfo;
import welrimex.presenter.AllWelriMexPresenter;
import welrimex.presenter.WelriMexCallback;
import repository.GateRepository;
import app.sheet.LogoutBottomSheet;
import app.viewmodel.MainViewModel;
import app.viewmodel.PairingViewModel;

import java.util.ArrayList;
import java.util.List;

public class WelriMexFragment extends BaseLifecycleFragment {
    public static final String TAG = WelriMexFragment.class.getSimpleName();

    /**
     * Rebuilt on every list update; it is handed pairedPcs itself, not a copy.
     */
    WelriMexListAdapter welriMexAdapter;
    private AbstractWelriMexBinding binding;
    private PairingViewModel viewModel;
    private GateRepository gateRepository;
    private SharedPreferences prefs;
    private Dialog syncProgressDialog;
    private Dialog pairingDialog;
    /**
     * Emptied and refilled in place, so the adapter and showPcDetailDialog index the same list
     * object.
     */
    ArrayList<WelriMexInfo> pairedPcs = new ArrayList<>();

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 101 is the one passed by requestCameraPermission, and only one permission is asked,
        // so only the first result is checked. When access is granted, this opens the scanner with
        // code 102, as the already-granted branch of checkCameraAndScan does. A denial does
        // nothing.
        if (requestCode == 101 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(getContext(), ScanQRCodeActivity.class);
            startActivityForResult(intent, 102);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void observeViewModel() {
        super.observeViewModel();
        // The repository list is observed with the fragment as owner, and the view model streams
        // with the view lifecycle owner. Each view model stream drives one dialog or handler.
        gateRepository.getPairedPcs().observe(this, this::updateWelriMexList);
        viewModel.pairingInProgress.observe(getViewLifecycleOwner(), this::setPairingDialogVisible);
        viewModel.pairingFailed.observe(getViewLifecycleOwner(), this::showPairingFailedDialog);
        viewModel.networkFailed.observe(getViewLifecycleOwner(), this::showNetworkErrorDialog);
        viewModel.pairingResponse.observe(getViewLifecycleOwner(), this::onPaired);
    }

    /**
     * The observed value must not be null, since it is unboxed in the if.
     */
    private void setPairingDialogVisible(Boolean visible) {
        if (visible) {
            pairingDialog.show();
        } else {
            pairingDialog.dismiss();
        }
    }

    /**
     * A false value shows nothing. The OK-only dialog has empty handlers, so tapping it just
     * closes the dialog.
     */
    private void showPairingFailedDialog(Boolean visible) {
        if (visible) {
            showMessageDialog(
                    getString(R.string.error),
                    getString(R.string.pairing_failed),
                    true,
                    getString(R.string.ok),
                    null,
                    new LabeledConfirmDialogFragment.LabeledConfirmListener() {
                        @Override
                        public void onPositive() {

                        }

                        @Override
                        public void onNegative() {

                        }
                    });
        }
    }


    private void showNetworkErrorDialog(Boolean visible) {
        if (visible) {
            showMessageDialog(
                    getString(R.string.error),
                    getString(R.string.network_connection_message),
                    true,
                    getString(R.string.ok),
                    null,
                    new LabeledConfirmDialogFragment.LabeledConfirmListener() {
                        @Override
                        public void onPositive() {
                        }

                        @Override
                        public void onNegative() {
                        }
                    });
        }
    }

    /**
     * A null response is ignored, so a cleared value does not store a token or show the dialog.
     */
    private void onPaired(PairingResponseModel response) {
        if (response == null)
            return;

        viewModel.setPaired(true);
        // The token is saved before the dialog opens, so a later syncWithSavedToken, for example
        // from the logout sheet, sees it.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("KEY_PAIRING_TOKEN", response.getToken());
        editor.apply();

        // Outside taps do not close this dialog, so the sync starts only when OK is tapped.
        showMessageDialog(getString(R.string.succeeded),
                getString(R.string.successfully_paired),
                false,
                "OK",
                null,
                new LabeledConfirmDialogFragment.LabeledConfirmListener() {
                    @Override
                    public void onPositive() {
                        syncWelriMexList(response.getToken());
                    }

                    @Override
                    public void onNegative() {
                    }
                });


    }

    private void syncWithSavedToken() {
        // This falls back to an empty string when no token has been stored yet.
        syncWelriMexList(prefs.getString("KEY_PAIRING_TOKEN", ""));
    }

    /**
     * position indexes pairedPcs, which updateWelriMexList refills in place. The sheet's callback
     * re-syncs after it acts.
     */
    private void showPcDetailDialog(int position) {
        LogoutBottomSheet logoutBottomSheet = new LogoutBottomSheet(
                pairedPcs.get(position),
                this::syncWithSavedToken
        );
        logoutBottomSheet.show(getParentFragmentManager(), logoutBottomSheet.getTag());
    }

    @Override
    protected void setupView() {
        MainActivity.instance.hideActionBar();

        // The view model is taken from the activity, so its pairing LiveData are shared with the
        // activity rather than owned by this fragment.
        viewModel = new ViewModelProvider(requireActivity()).get(PairingViewModel.class);
        MainViewModel mainViewModel = new ViewModelProvider(this).get(MainViewModel.class);

        requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        requireActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.paired_pc_status_bar_color));

        // The repository and the view model must exist before observeViewModel subscribes to them.
        gateRepository = GateRepository.getInstance(App.getApplication());

        // The token lives in the private "MyPrefsSetting" file. onPaired, syncWithSavedToken and
        // onActivityResult all use the same file and key.
        prefs = requireActivity().getSharedPreferences("MyPrefsSetting", Context.MODE_PRIVATE);
        String savedToken = prefs.getString("KEY_PAIRING_TOKEN", "");

        // This dialog must exist before the sync below, because syncWelriMexList shows it straight
        // away.
        syncProgressDialog = DialogFactory.createDialog(requireActivity(),
                getString(R.string.sync_paired_pc_list));

        // With no stored token, the startup sync is skipped. Once a token is stored, every view
        // setup starts a sync.
        if (!savedToken.equals("")) {
            syncWelriMexList(prefs.getString("KEY_PAIRING_TOKEN", ""));
        }

        // Created here for setPairingDialogVisible, which the pairingInProgress observer calls.
        pairingDialog =  DialogFactory.createDialog(requireActivity(),
                getString(R.string.pair_with_idmelon_client_app));


        binding.pairButton.setOnClickListener(v -> checkCameraAndScan());
    }

    private void requestCameraPermission() {
        requestPermissions(new String[]{Manifest.permission.CAMERA}, 101);
    }

    private void checkCameraAndScan() {
        // Without the permission, a rationale dialog comes first. Its OK asks the system, and the
        // answer arrives in onRequestPermissionsResult. Cancel leaves things as they are.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            showMessageDialog(
                    getString(R.string.permission_required),
                    getString(R.string.camera_permission_required),
                    true,
                    getString(R.string.ok),
                    null,
                    new LabeledConfirmDialogFragment.LabeledConfirmListener() {
                        @Override
                        public void onPositive() {
                            requestCameraPermission();
                        }

                        @Override
                        public void onNegative() {

                        }
                    }
            );
        } else {
            Intent intent = new Intent(getContext(), ScanQRCodeActivity.class);
            startActivityForResult(intent, 102);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the request code and the result code must be 102. Any other result, including a
        // cancelled scan, is ignored.
        if (requestCode == 102 && resultCode == 102) {
            // Read before pairing. It is empty on a first pairing.
            String token = prefs.getString("KEY_PAIRING_TOKEN", "");
            // Shows the pairing dialog through the observer until one of the callbacks below sets
            // the value back to false.
            viewModel.pairingInProgress.setValue(true);

            PushRegistrationHelper.register(new ProgressView() {
                @Override
                public void showLoading() {
                    viewModel.pairingInProgress.setValue(false);
                    viewModel.networkFailed.setValue(true);
                }

                @Override
                public void hideLoading() {
                    viewModel.pairingInProgress.setValue(false);
                    viewModel.pairingFailed.setValue(true);
                }

                @Override
                public void showError(String error) {
                    // The scanned text comes from the QR_CODE extra of the scanner's result
                    // intent. It is sent to startPairing together with the token read above.
                    viewModel.startPairing(data.getStringExtra("QR_CODE"), token);
                }
            });
        }
    }

    /**
     * Every caller in this class passes null as the negative label. The dialog goes on the child
     * fragment manager, tagged with this class's name.
     */
    private void showMessageDialog(String title,
                                   String message,
                                   Boolean canceledOnTouchOutside,
                                   String positiveLabel,
                                   String negativeLabel,
                                   LabeledConfirmDialogFragment.LabeledConfirmListener listener) {
        new LabeledConfirmDialogFragment()
                .setTitle(title)
                .setMessage(message)
                .setPositiveLabel(positiveLabel)
                .setNegativeLabel(negativeLabel)
                .setCanceledOnTouchOutside(canceledOnTouchOutside)
                .setListener(listener)
                .show(getChildFragmentManager(), TAG);
    }

        private void updateWelriMexList(List<WelriMexInfo> welriMexList) {
        // The layout's paired state comes from whether the repository list is empty. For example,
        // an empty list gives false.
        binding.setPaired(!welriMexList.isEmpty());
        pairedPcs.clear();
        pairedPcs.addAll(welriMexList);

        // A new adapter is attached on each update, and row clicks pass their position to
        // showPcDetailDialog.
        welriMexAdapter = new WelriMexListAdapter(requireActivity(), pairedPcs, this::showPcDetailDialog);
        binding.pcList.setAdapter(welriMexAdapter);
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The binding is created here, and setupView, updateWelriMexList and the sync callbacks
        // all need it first.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_paired_pc, container, false);

        return binding.getRoot();
    }


    private void syncWelriMexList(String token) {
        // The inline progress bar and the modal dialog are both shown. onError, onComplete and
        // onLoaded each hide both of them.
        binding.syncProgress.setVisibility(View.VISIBLE);
        syncProgressDialog.show();

        new AllWelriMexPresenter().load(token, new WelriMexCallback() {
            @Override
            public void setProgress(Integer progress) {
                // The presenter's value goes straight to the progress bar, so it must fit the
                // bar's range.
                binding.syncProgress.setProgress(progress);
            }

            @Override
            public void onError() {
                syncProgressDialog.dismiss();
                binding.syncProgress.setVisibility(View.GONE);
                showMessageDialog(
                        getString(R.string.failed),
                        getString(R.string.sync_paired_pc_list_failed),
                        true,
                        getString(R.string.ok),
                        null,
                        new LabeledConfirmDialogFragment.LabeledConfirmListener() {
                            @Override
                            public void onPositive() {

                            }

                            @Override
                            public void onNegative() {

                            }
                        }
                );
            }

            @Override
            public void onComplete() {
                syncProgressDialog.dismiss();
                binding.syncProgress.setVisibility(View.GONE);

                showMessageDialog(
                        getString(R.string.network_unavailable),
                        getString(R.string.network_connection_message),
                        true,
                        getString(R.string.ok),
                        null,
                        new LabeledConfirmDialogFragment.LabeledConfirmListener() {
                            @Override
                            public void onPositive() {

                            }

                            @Override
                            public void onNegative() {

                            }
                        }
                );

            }

            @Override
            public void onLoaded(AllWelriMexResponseModel response) {
                binding.syncProgress.setVisibility(View.GONE);
                // Only the paired flag follows the response here. An empty app list gives false.
                // The visible rows still come from the repository observer.
                viewModel.setPaired(!response.getApps().isEmpty());
                syncProgressDialog.dismiss();
            }

            @Override
            public void onAppsLoaded(List<ClientApps> clientApps) {

            }
        });
    }
}
