/*
 * Drives the authenticator's home screen, showing the signed-in user's name, email and status, the
 * plan label, a Bluetooth state icon and a status line that slides in messages. Data arrives
 * through observers on an activity-scoped PairingViewModel and the injected TokenRepository
 * session. Pairing runs as a chain: the scan button checks camera permission, then opens a QR scan
 * activity, then registers for push, and only then asks the view model to pair. On success the
 * token is stored in SharedPreferences for the next pairing. setupView creates prefs and
 * pairingDialog, so it has to run before any pairing callback or progress toggle reaches this
 * fragment.
 */
package com.melrario.authenticator.presentation.view.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import javax.inject.Inject;

import com.melrario.authenticator.app.App;
import com.melrario.authenticator.business.R;
import com.melrario.authenticator.domain.WorkspaceType;
import com.melrario.authenticator.domain.gate.fidoHttp.pair.PairingResponseModel;

import bluetooth.BluetoothState;
import bluetooth.PowerMode;
import app.callback.ProgressView;
import app.callback.PushRegistrationHelper;
import app.databinding.WorkspaceStatusBinding;
import ui.dialog.LabeledConfirmDialogFragment;
import events.BluetoothEvent;
import androidx.core.content.res.ResourcesCompat;
import app.util.DialogFactory;
import notification.NotificationData;
import repository.TokenRepository;
import app.result.ErrorCode;
import app.result.InfoCode;
import api.ApiSession;
import app.toast.Toaster;
import app.viewmodel.PairingViewModel;

public class HomeFragment extends BaseLifecycleFragment {

    /**
     * Doubles as the fragment-manager tag for every dialog shown through showDialog.
     */
    public static final String TAG = HomeFragment.class.getSimpleName();

    /**
     * Obtained from the activity's ViewModelProvider, so the instance is shared with any other
     * component of the same activity that asks for PairingViewModel.
     */
    private PairingViewModel pairingViewModel;
    /**
     * Created anew in each onStart, and used only to schedule hideStatusRunnable.
     */
    private Handler handler;
    private Runnable hideStatusRunnable;
    private Dialog pairingDialog;
    private WorkspaceStatusBinding binding;
    /**
     * Injected rather than built here; getSession() can return null, and every reader checks for
     * that before using it.
     */
    @Inject
    TokenRepository userState;
    private SharedPreferences prefs;

    @Override
    @SuppressLint("ResourceAsColor")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned root to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_home, container, false);
        return binding.getRoot();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pairingViewModel = new ViewModelProvider(requireActivity()).get(PairingViewModel.class);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        handler = new Handler();
        // Wipes the status line once the delay set in showTimedStatus runs out.
        hideStatusRunnable = () -> {
            clearStatusText();
        };
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // Drops any pending hide so it cannot fire against a stopped view, and blanks the text so
        // an old message is not shown on return.
        handler.removeCallbacks(hideStatusRunnable);
        binding.statusSwitcher.setText("");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Returning false lets the context-menu selection carry on to other handlers, as the
        // Android contract allows.
        return false;
    }

    private void handleStatusFailure(NotificationData data) {
        // The shown flag on the NotificationData object makes each error banner appear once, even
        // if the same object is delivered again.
        if (!data.isShown()) {
            showFailureBanner(data.getMessage(getContext()));
            data.setShown(true);
        }
    }

    private void showTimedStatus(NotificationData d) {
        // Cancelling first restarts the window on each new message. For example, a message at 0 s
        // and another at 10 s clear together at 34 s, not at 24 s.
        handler.removeCallbacks(hideStatusRunnable);
        binding.statusSwitcher.setText(d.getMessage(getContext()));
        handler.postDelayed(hideStatusRunnable, 24 * 1000L);
    }

    private void clearStatusText() {
        binding.statusSwitcher.setText("");
    }


    /**
     * When there is no session, name and email stay empty strings and the status text is left
     * untouched. The display name wins over the user name whenever it is non-null.
     */
    private void updateUserInfo() {
        String name = "";
        String email = "";

        if (userState.getSession() != null) {
            if (userState.getSession().getDisplayName() == null)
                name = userState.getSession().getUserName();
            else
                name = userState.getSession().getDisplayName();

        }
        binding.userName.setText(name);
        if (userState.getSession() != null) {
            email = userState.getSession().getEmail();
        }
        binding.email.setText(email);
        if (userState.getSession() == null) return;
        try {
            // Color.parseColor throws for a string it cannot read, which sends control to the
            // enum-based colors and labels below.
            binding.statusText.setTextColor(Color.parseColor(userState.getSession().getStatusColor()));
            binding.statusText.setText(userState.getSession().getStatusLabel());

        } catch (Exception e) {
            // Fallback path that picks a color and label from the session's status enum. INACTIVE
            // and UNKNOWN share the inactive color but get different labels.
            switch (userState.getSession().getStatus()) {
                case ACTIVE:
                    binding.statusText.setTextColor(getResources().getColor(R.color.user_active));
                    binding.statusText.setText(getString(R.string.label_active));
                    break;
                case INACTIVE:
                    binding.statusText.setTextColor(getResources().getColor(R.color.user_inactive));
                    binding.statusText.setText(getString(R.string.label_inactive));
                    break;
                case LOCKED:
                    binding.statusText.setTextColor(getResources().getColor(R.color.user_locked));
                    binding.statusText.setText(getString(R.string.label_locked));
                    break;
                case UNKNOWN:
                    binding.statusText.setTextColor(getResources().getColor(R.color.user_inactive));
                    binding.statusText.setText(getString(R.string.unknown));
                    break;
            }
        }
    }

    /**
     * Handles the Bluetooth-on case. Only CONNECTED gets the connected drawable, while SLEEP, IDLE
     * and ADVERTISING all show the disconnected one.
     */
    public void updateAdvertisingIcon(PowerMode state) {
        Integer resId = null;
        String description = null;

        switch (state) {
            case CONNECTED:
                resId = R.drawable.connected;
                description = getString(R.string.state_connected);

                if (App.getAppContext().getString(R.string.flavor_name).equals("SampleBrand Token")) {
                } else {

                }

                break;
            case SLEEP:
                resId = R.drawable.disconnected;
                description = getString(R.string.bluetooth_is_preparing);
                break;
            case IDLE:
                resId = R.drawable.disconnected;
                description = getString(R.string.state_unable_to_advertise);
                break;
            case ADVERTISING:
                resId = R.drawable.disconnected;
                description = getString(R.string.state_advertising);
                break;
        }

        binding.advertisingIcon.setImageResource(resId);
    }

    /**
     * Handles any state other than Bluetooth on. Each case listed here shows the disconnected
     * drawable.
     */
    public void updateBluetoothError(BluetoothState state) {
        Integer resId = null;
        String description = null;

        switch (state) {
            case BLUETOOTH_UNKNOWN:
                resId = R.drawable.disconnected;
                description = getString(R.string.bluetooth_is_preparing);
                break;
            case BLUETOOTH_OFF:
                resId = R.drawable.disconnected;
                description = getString(R.string.bluetooth_off);
                break;
            case BLUETOOTH_HARDWARE_NOT_AVAILABLE:
                resId = R.drawable.disconnected;
                description = getString(R.string.bluetooth_hardware_not_available);
                break;
            case BLUETOOTH_LE_FEATURE_NOT_AVAILABLE:
                resId = R.drawable.disconnected;
                description = getString(R.string.bluetooth_le_feature_not_supported);
                break;
            case BLUETOOTH_PERIPHERAL_NOT_SUPPORTED:
                resId = R.drawable.disconnected;
                description = getString(R.string.bluetooth_peripheral_not_supported);
                break;
        }

        binding.advertisingIcon.setImageResource(resId);
    }

    private void updatePlanLabel(ApiSession session) {
        // Passes the workspace type into the layout binding even when no plan label is written, so
        // bindings in the layout can react to it.
        binding.setWorkspaceType(session.getWorkspaceType());

        // Only individual workspaces get a plan label. Otherwise planLabel keeps whatever text it
        // already had. LOCAL maps to Standard, REMOTE to Premium, and any other plan type to
        // Basic.
        if (session.getWorkspaceType() == WorkspaceType.INDIVIDUAL) {
            switch (session.getPlanType()) {
                case LOCAL:
                    binding.planLabel.setText(getString(R.string.current_plan, "Standard"));
                    break;
                case REMOTE:
                    binding.planLabel.setText(getString(R.string.current_plan, "Premium"));
                    break;
                default:
                    binding.planLabel.setText(getString(R.string.current_plan, "Basic"));
                    break;
            }
        }
    }

    @Override
    protected void observeViewModel() {
        super.observeViewModel();
        // These observers are tied to the view lifecycle, so they stop when the view is destroyed
        // and are added again on the next call.
        pairingViewModel.pairingInProgress.observe(getViewLifecycleOwner(), this::toggleProgressDialog);
        pairingViewModel.pairingFailed.observe(getViewLifecycleOwner(), this::showPairingFailed);
        pairingViewModel.networkFailed.observe(getViewLifecycleOwner(), this::showNetworkError);
        pairingViewModel.pairingResponse.observe(getViewLifecycleOwner(), this::onPairingSucceeded);
        pairingViewModel.getBluetoothEvents().observe(getViewLifecycleOwner(), this::onBluetoothStateChanged);
        pairingViewModel.getFidoMessages().observe(getViewLifecycleOwner(), this::onStatusChanged);
        // These two use the fragment itself as the owner, so they stay active until the fragment
        // is destroyed rather than when its view is.
        pairingViewModel.getPairedState().observe(this, this::refreshUserStatus);
        userState.getSessionLiveData().observe(this, this::updatePlanLabel);
    }

    private void toggleProgressDialog(Boolean enable) {
        // Relies on pairingDialog from setupView. A null Boolean would fail on unboxing.
        if (enable)
            pairingDialog.show();
        else
            pairingDialog.dismiss();
    }

    private void showPairingFailed(Boolean failed) {
        // Only a true value opens the dialog; false is ignored. Both listener methods are empty,
        // so the dialog simply closes.
        if (failed) {
            showDialog(getString(R.string.error),
                    getString(R.string.pairing_failed), true, getString(R.string.ok), null, new LabeledConfirmDialogFragment.LabeledConfirmListener() {
                        @Override
                        public void onPositive() {

                        }

                        @Override
                        public void onNegative() {

                        }
                    });
        }
    }

    private void showNetworkError(Boolean failed) {
        // Same pattern as showPairingFailed, but with the network message.
        if (failed) {
            showDialog(getString(R.string.error),
                    getString(R.string.network_connection_message), true, getString(R.string.ok), null, new LabeledConfirmDialogFragment.LabeledConfirmListener() {
                        @Override
                        public void onPositive() {

                        }

                        @Override
                        public void onNegative() {

                        }
                    });
        }
    }

    private void showDialog(String tittle, String message, Boolean cancelable, String positiveLabel,
                            String negativeLabel, LabeledConfirmDialogFragment.LabeledConfirmListener listener) {
        // The cancelable argument feeds only setCanceledOnTouchOutside. Every caller in this class
        // passes a null negative label.
        new LabeledConfirmDialogFragment()
                .setTitle(tittle)
                .setMessage(message)
                .setPositiveLabel(positiveLabel)
                .setNegativeLabel(negativeLabel)
                .setCanceledOnTouchOutside(cancelable)
                .setListener(listener)
                .show(getParentFragmentManager(), TAG);
    }

    private void onPairingSucceeded(PairingResponseModel result) {
        // A null response is ignored, so no flag, token or dialog results from it.
        if (result != null) {
            pairingViewModel.setPaired(true);

            SharedPreferences.Editor editor = prefs.edit();
            // Stored under the key that onActivityResult reads back before the next pairing.
            // apply() writes to disk asynchronously.
            editor.putString("KEY_PAIRING_TOKEN", result.getToken());
            editor.apply();
            showDialog(getString(R.string.succeeded),
                    getString(R.string.successfully_paired), true, getString(R.string.ok), null, new LabeledConfirmDialogFragment.LabeledConfirmListener() {
                        @Override
                        public void onPositive() {

                        }

                        @Override
                        public void onNegative() {

                        }
                    });
        }
    }

    private void showFailureBanner(String message) {
        // requireActivity() throws if the fragment is no longer attached when an error banner
        // arrives.
        Toaster.instance.show(requireActivity(), null, message, "FAILED", 80, 1000L, ResourcesCompat.getFont(requireActivity(), R.font.helvetica_regular));
    }

    private void onScanClicked(View view) {
        startQrScan();
    }

    private void startQrScan() {
        // Without camera permission, an explanatory dialog is shown first, and the system request
        // is made only when the user confirms.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            showDialog(getString(R.string.permission_required),
                    getString(R.string.camera_permission_required), true, getString(R.string.ok), null, new LabeledConfirmDialogFragment.LabeledConfirmListener() {
                        @Override
                        public void onPositive() {
                            requestCameraPermission();
                        }

                        @Override
                        public void onNegative() {

                        }
                    });
        } else {
            // Request code 102 is the one onActivityResult checks for.
            startActivityForResult(new Intent(getContext(), ScanQRCodeActivity.class), 102);
        }
    }

    private void requestCameraPermission() {
        // Request code 101 is the one matched in onRequestPermissionsResult.
        requestPermissions(new String[]{Manifest.permission.CAMERA}, 101);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 101) {
            // An empty grantResults array, which Android returns when the request is interrupted,
            // counts as not granted. On denial nothing happens.
            if (grantResults.length > 0 && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(new Intent(getContext(), ScanQRCodeActivity.class), 102);
            }
        }
    }

    @Override
    protected void setupView() {
        // prefs and pairingDialog exist only after this runs. onPairingSucceeded, onActivityResult
        // and toggleProgressDialog all dereference them.
        prefs = requireActivity().getSharedPreferences("MyPrefsSetting", Context.MODE_PRIVATE);
        pairingDialog = DialogFactory.create(requireActivity(), getString(R.string.pair_with_idmelon_client_app));

        // The factory is set before the animations and the initial text, since the switcher needs
        // its child views before setCurrentText can fill one.
        binding.statusSwitcher.setFactory(this::createStatusView);
        binding.statusSwitcher.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_down));
        binding.statusSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_up));
        // setCurrentText skips the in and out animations, so the line starts blank without
        // sliding.
        binding.statusSwitcher.setCurrentText("");

        // User info and the help link appear only when the build flavor name equals this exact
        // string. Other flavors leave both in their layout state.
        if (App.getAppContext().getString(R.string.flavor_name).equals("SampleBrand")) {
            updateUserInfo();
            setupHelpLink();
        }

        binding.scanButton.setOnClickListener(this::onScanClicked);
    }

    private void setupHelpLink() {
        binding.helpLink.setVisibility(View.VISIBLE);
        binding.helpLink.setOnClickListener(this::openHelpPage);
    }

    private void openHelpPage(View v) {
        final String url = "https://www.samplebrand.example/authenticator";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    private void refreshUserStatus(Boolean isPaired) {
        // The isPaired value is not used. The session is read again, and the label is set even if
        // the color is left unchanged.
        if (userState.getSession() == null) return;
        try {
            binding.statusText.setTextColor(Color.parseColor(userState.getSession().getStatusColor()));
        } catch (Exception e) {
            // A missing or malformed color keeps the current one; the label is still set.
        }
        binding.statusText.setText(userState.getSession().getStatusLabel());
    }

    private void onBluetoothStateChanged(BluetoothEvent event) {
        // Power mode matters only while Bluetooth is on. Any other state is shown through
        // updateBluetoothError instead.
        if (event.getState().equals(BluetoothState.BLUETOOTH_ON)) {
            updateAdvertisingIcon(event.getPowerMode());
        } else {
            updateBluetoothError(event.getState());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 102) {
            // Both the request code and the result code have to be 102 for the scanned result to
            // be processed.
            if (resultCode == 102) {
                // The token comes from the previous successful pairing. Before any pairing it is
                // an empty string.
                String token = prefs.getString("KEY_PAIRING_TOKEN", "");

                // Turns the progress dialog on through its observer before push registration
                // begins. Each callback below turns it off again, except showError, which hands
                // the scanned QR_CODE extra and the token to startPairing.
                pairingViewModel.pairingInProgress.setValue(true);
                PushRegistrationHelper.register(new ProgressView() {
                    @Override
                    public void showLoading() {
                        pairingViewModel.pairingInProgress.setValue(false);
                        pairingViewModel.networkFailed.setValue(true);
                    }

                    @Override
                    public void hideLoading() {
                        pairingViewModel.pairingInProgress.setValue(false);
                        pairingViewModel.pairingFailed.setValue(true);
                    }

                    @Override
                    public void showError(String error) {
                        pairingViewModel.startPairing(data.getStringExtra("QR_CODE"), token);
                    }
                });
            }
        }
    }

    /**
     * A TextSwitcher calls its factory for each of its two child views. Both are centered and use
     * the description color.
     */
    private View createStatusView() {
        TextView displayedText = new TextView(getContext());
        displayedText.setGravity(Gravity.CENTER);
        displayedText.setTextColor(getContext().getColor(R.color.text_description));
        return displayedText;
    }

    public void onStatusChanged(NotificationData data) {
        // Messages that are not recent for the current time are dropped, so older notifications
        // delivered again are not shown a second time.
        if (!data.isRecent(System.currentTimeMillis())) {
            return;
        }

        // InfoCode statuses go to the timed status line, ErrorCode statuses to a one-time banner,
        // and any other status type is ignored.
        if (data.status instanceof InfoCode) {
            showTimedStatus(data);
        } else if (data.status instanceof ErrorCode) {
            handleStatusFailure(data);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }
}
