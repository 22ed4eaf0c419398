/*
 * Shows and edits the settings of one credential record, with the cards and switches built through
 * data binding. The settings view model publishes three streams: the record, an error string and a
 * list of auth records. Observers turn the record into checked controls and listeners, the error
 * into a toast, and the list into the log-sending button. User changes to the login gesture, the
 * two switches and the service UUID go back to that view model only when they differ from the
 * published record. Other cards open the setup activity, notification channel settings, a guide
 * page, an about sheet, or a connection refresh through push registration.
 */
package com.melrario.authenticator.presentation.view.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import com.melrario.authenticator.app.App;
import com.melrario.authenticator.business.R;

import compat.BaseActivity;

import app.databinding.SettingsScreenBinding;
import app.logging.AppLogger;
import app.pairing.AppPreferences;
import app.callback.ProgressView;
import app.callback.PushRegistrationHelper;
import app.injection.Logger;
import app.sheet.AboutBottomSheet;
import app.viewmodel.PairingViewModel;
import app.viewmodel.SettingsViewModel;

import ui.dialog.InputDialogFragment;
import ui.dialog.LabeledConfirmDialogFragment;

import gatt.GattUuids;
import app.util.DialogFactory;
import app.toast.Toaster;
import androidx.core.content.res.ResourcesCompat;

import credential.ApiVallaTec;
import app.model.AuthRecord;

import java.io.File;
import java.util.List;

/**
 * The base class supplies the setupView and observeViewModel hooks overridden below. Both of them
 * read the binding created in onCreateView and the view models created in onCreate.
 */
public class SettingsFragment extends BaseLifecycleFragment {
    /**
     * Used both as the logging tag and as the fragment-manager tag for every dialog shown from
     * this screen.
     */
    public static final String LOG_TAG = SettingsFragment.class.getSimpleName();
    /**
     * Assigned in onCreateView; every method that touches views relies on it being set by then.
     */
    private SettingsScreenBinding binding;
    /**
     * Scoped to this fragment, so it is recreated with the fragment and feeds all three observed
     * streams.
     */
    private SettingsViewModel settingsViewModel;
    /**
     * Scoped to the hosting activity, so it is the same instance other fragments of that activity
     * see; here it is only used to disconnect Bluetooth after a service UUID edit.
     */
    private PairingViewModel mainViewModel;

    /**
     * The boolean extra lets the setup activity tell that it was opened from this screen.
     */
    private void openSetupActivity(View v) {
        Intent i = new Intent(getActivity(), BaseActivity.class);
        i.putExtra("SHOW_FROM_SETTING", Boolean.TRUE);
        startActivity(i);
    }

    /**
     * Runs two asynchronous steps behind one progress dialog: first the Firebase token fetch, then
     * provider registration. Every callback that ends the flow dismisses the progress dialog
     * before showing its message dialog, so the two dialogs never stack.
     */
    private void refreshConnection(View v) {
        Dialog progress = DialogFactory.create(requireActivity(), "Refreshing connection");
        progress.show();
        PushRegistrationHelper.fetchFirebaseToken(new ProgressView() {

            @Override
            public void showLoading() {
                progress.dismiss();
                showMessageDialog(getString(R.string.network_unavailable),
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

            @Override
            public void hideLoading() {
                // Only this branch of the token fetch continues to the registration step; the
                // other two branches end the flow with a dialog.
                PushRegistrationHelper.registerWithProvider(new ProgressView() {
                    @Override
                    public void showLoading() {
                        progress.dismiss();
                        showMessageDialog(getString(R.string.network_unavailable),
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

                    @Override
                    public void hideLoading() {
                        progress.dismiss();
                        showMessageDialog(getString(R.string.failed),
                                "Refreshing connection failed.",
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

                    @Override
                    public void showError(String error) {
                        progress.dismiss();
                        showMessageDialog(getString(R.string.succeeded),
                                "Successfully connected to Brightlock",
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
                });
            }

            @Override
            public void showError(String error) {
                progress.dismiss();
                showMessageDialog(getString(R.string.succeeded),
                        "Successfully connected to Brightlock",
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
        });
    }

    private void openNotificationSettings(View v) {
        // Notification channels exist only from API 26, so on older devices this card does
        // nothing. The channel id extra has to match the id the channel was created with, or the
        // system page cannot show that channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            Intent intent = new Intent(android.provider.Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, requireContext().getPackageName())
                    .putExtra(android.provider.Settings.EXTRA_CHANNEL_ID, "BLUETOOTH_NOTIFICATIONS");
            startActivity(intent);
        }
    }

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    /**
     * Runs on every record emission. Because set listener calls replace the previous listener, the
     * lambdas always capture the latest record.
     */
    private void bindListeners(ApiVallaTec deviceInfo) {
        binding.pairCardView.setOnClickListener(this::goBack);
        // The radio group listener also fires when populateSettings checks a button
        // programmatically; onModeSelected filters that case out by comparing against the record.
        binding.loginGestureItems.setOnCheckedChangeListener((group, checkedId) ->
                onModeSelected(deviceInfo, group, checkedId));
        binding.userVerificationSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
                onFirstOptionToggled(deviceInfo, buttonView, isChecked));
        binding.connectionVibrationSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onSecondOptionToggled(deviceInfo, buttonView, isChecked);
        });
        binding.serviceUuidButton.setOnClickListener(v -> editServiceUuid(deviceInfo, v));
    }

    /**
     * All callers in this class pass null for the negative label and an empty listener. The cancel
     * flag is forwarded as whether a touch outside dismisses the dialog.
     */
    private void showMessageDialog(String title,
                                   String message,
                                   Boolean cancel,
                                   String positiveLabel,
                                   String negativeLabel,
                                   LabeledConfirmDialogFragment.LabeledConfirmListener labeledConfirmListener) {
        LabeledConfirmDialogFragment dialog = new LabeledConfirmDialogFragment();
        dialog.setTitle(title)
                .setMessage(message)

                .setPositiveLabel(positiveLabel)
                .setNegativeLabel(negativeLabel)
                .setCanceledOnTouchOutside(cancel)
                .setListener(labeledConfirmListener)
                .show(getParentFragmentManager(), LOG_TAG);
    }

    /**
     * Applies only to the flavor whose flavor_name resource matches exactly. When a stored dongle
     * name exists, it appends the name and stored version to the description. It is called right
     * after inflation, so it appends to the layout's initial text.
     */
    private void showDongleInfo(){
        if(App.getAppContext().getString(R.string.flavor_name).equals("Brightlock Dongle")){
            String key= AppPreferences.getValue((String.valueOf(R.string.dongle_name)));
            if(key!=null){
                binding.pairingDescription
                        .setText(binding.pairingDescription.getText() +
                                " You've paired with "+ key +" " +
                                AppPreferences.getValue((String.valueOf(R.string.dongle_version))));
            }
        }
    }
    /**
     * Shows a bottom-aligned toast labelled FAILED for 5000 ms.
     */
    private void showFailureBar(String message) {
        Toaster.instance.show(
                requireActivity(),
                null,
                message,
                "FAILED",
                Gravity.BOTTOM,
                5000L,
                ResourcesCompat.getFont(requireActivity(), R.font.helvetica_regular)
        );
    }

    /**
     * Puts the record into the controls. A kind outside the three cases leaves every radio button
     * as it was. It also wires the card click handlers; note that the about card opens the about
     * sheet through showServiceUuidDialog, and the service UUID card opens the setup activity.
     */
    private void populateSettings(ApiVallaTec deviceInfo) {
        switch (deviceInfo.getKind()) {
            case PHONE_TAP:
                binding.phoneTapLoginGesture.setChecked(true);
                break;
            case PHONE_CONFIRMATION:
                binding.phoneConfirmationLoginGesture.setChecked(true);
                break;
            case TERMINAL_CLICK:
                binding.terminalClickLoginGesture.setChecked(true);
                break;
        }
        // These setChecked calls fire the switch listeners bound just before. The guards in the
        // toggle handlers see equal values and send nothing.
        binding.userVerificationSwitch.setChecked(deviceInfo.isEnabled());
        binding.connectionVibrationSwitch.setChecked(deviceInfo.isBiometric());
        binding.serviceUuidDescription.setText(
                String.format(getString(R.string.service_uuid_description), deviceInfo.getServiceUuid()));
        binding.appVersionDescription.setText(settingsViewModel.getAppVersion());
        binding.refreshNotifyServiceCardView.setOnClickListener(this::refreshConnection);
        binding.connectionVibrationCard.setOnClickListener(this::openNotificationSettings);
        binding.helpCardView.setOnClickListener(this::openGuide);
        binding.aboutCardView.setOnClickListener(this::showServiceUuidDialog);
        binding.serviceUuidCard.setOnClickListener(this::openSetupActivity);
    }

    /**
     * Each emission of the list replaces the click listener, so a tap always uses the most recent
     * list.
     */
    private void bindLogButton(List<AuthRecord> pairedDevices) {
        binding.applicationLog.setOnClickListener(v -> sendLogFile(pairedDevices, v));
    }

    /**
     * Writes the log CSV, then attaches the first file found in the log directory. If the
     * directory does not exist, listFiles returns null, no URI is built and nothing is sent.
     */
    private void sendLogFile(List pairedDevices, View v) {
        AppLogger.writeLogCsv(pairedDevices);
        File[] appFiles;
        Uri uriData = null;
        String fileName = App.getAppContext().getFilesDir().getAbsolutePath() + File.separator + getString(R.string.log_file_dir_name);
        File file = new File(fileName);
        // From API 24 a file URI handed to another app triggers FileUriExposedException, so a
        // FileProvider content URI is used. Its authority string must match the provider declared
        // for the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            appFiles = file.listFiles();
            if (appFiles != null) {
                uriData = FileProvider.getUriForFile(App.getAppContext(), "com.melrario.authenticator.business.provider", appFiles[0]);
            }
        } else {
            appFiles = file.listFiles();
            if (appFiles != null) {
                uriData = Uri.fromFile(appFiles[0]);
            }
        }
        if (uriData != null) {
            try {
                String[] receiverMail = {getString(R.string.log_email_address)};
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain"); // set MIME type
                intent.putExtra(Intent.EXTRA_EMAIL, receiverMail); // add support email
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_subject_content)); // add subject Line
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.email_message_content)); // add a message
                intent.putExtra(Intent.EXTRA_STREAM, uriData); // add attachment
                // The chooser lets the user pick which email or sharing app receives the
                // attachment.
                startActivity(Intent.createChooser(intent, "Send Log File")); // display chooser to select email client
            } catch (Exception e) {
            }
        }
    }

    /**
     * A null record is ignored, so the loading state set in setupView stays until a real record
     * arrives. Listeners are bound before the controls are populated, which is why the handlers
     * compare against the record.
     */
    private void applySettingsState(ApiVallaTec deviceInfo) {
        if (deviceInfo != null) {
            binding.setLoading(false);
            binding.setViewModel(deviceInfo.getKind());
            bindListeners(deviceInfo);
            populateSettings(deviceInfo);
        }
    }

    /**
     * Null or empty errors are dropped, so clearing the error value in the view model shows
     * nothing.
     */
    private void showErrorMessage(String error) {
        if (error != null && !error.isEmpty()) {
            showFailureBar(error);
        }
    }

    private void goBack(View v) {
        // The older main screen shows its paired computers; in the newer main screen's graph they
        // are a destination of their own.
        if (requireActivity() instanceof MainActivity) {
            MainActivity.instance.showLockScreen();
        } else {
            NavHostFragment.findNavController(this).navigate(R.id.managePairedPcsFragment);
        }
    }

    /**
     * Maps the checked button id to a kind and calls the view model only on a real change. For
     * example, with a PHONE_TAP record, a tap on the terminal-click button sends TERMINAL_CLICK.
     * When populateSettings checks phone-tap for that same record, nothing is sent.
     */
    private void onModeSelected(ApiVallaTec deviceInfo, RadioGroup group, int checkedId) {
        ApiVallaTec.CredentialKind currentKind = deviceInfo.getKind();
        ApiVallaTec.CredentialKind newKind = null;
        if (checkedId == binding.phoneTapLoginGesture.getId()) newKind = ApiVallaTec.CredentialKind.PHONE_TAP;
        else if (checkedId == binding.phoneConfirmationLoginGesture.getId()) newKind = ApiVallaTec.CredentialKind.PHONE_CONFIRMATION;
        else if (checkedId == binding.terminalClickLoginGesture.getId()) newKind = ApiVallaTec.CredentialKind.TERMINAL_CLICK;
        if (!currentKind.equals(newKind)) {
            settingsViewModel.updateSecurity(newKind);
        }
    }

    /**
     * Sends the new state only when it differs from the record's isEnabled value, so programmatic
     * setChecked calls cause no write.
     */
    private void onFirstOptionToggled(ApiVallaTec deviceInfo, CompoundButton buttonView, boolean isChecked) {
        if (deviceInfo.isEnabled() != isChecked) {
            settingsViewModel.setEnabled(isChecked);
        }
    }

    /**
     * Same guard as the first switch, compared against isBiometric.
     */
    private void onSecondOptionToggled(ApiVallaTec deviceInfo, CompoundButton buttonView, boolean isChecked) {
        if (deviceInfo.isBiometric() != isChecked) {
            settingsViewModel.setBiometric(isChecked);
        }
    }

    /**
     * Opens an input dialog; cancelling changes nothing.
     */
    private void editServiceUuid(ApiVallaTec deviceInfo, View v) {
        new InputDialogFragment()
                .setTitle(getString(R.string.title_service_uuid))
                .setMessage(getString(R.string.message_service_uuid))
                .setListener(new InputDialogFragment.InputListener() {
                    @Override
                    public void onConfirm(String value) {
                        // The typed text is normalized by GattUuids.toUuid before it is stored
                        // through setDeviceName. The activity-wide Bluetooth connection is then
                        // dropped through the shared pairing view model.
                        value = GattUuids.toUuid(value);
                        settingsViewModel.setDeviceName(value);
                        mainViewModel.disconnectBluetooth();
                        binding.serviceUuidDescription.setText(
                                String.format(getString(R.string.service_uuid_description), deviceInfo.getServiceUuid()));
                        Logger.debug(LOG_TAG, String.format("New value for Service UUID is: %s", value));
                    }

                    @Override
                    public void onCancel() {
                        return;
                    }
                }).show(getParentFragmentManager(), LOG_TAG);
    }
    /**
     * Opens one of two guide pages by ACTION_VIEW, chosen by whether the flavor_name resource
     * matches exactly.
     */
    private void openGuide(View v) {
        if(!App.getAppContext().getString(R.string.flavor_name).equals("Brightlock")){
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.brightlock.example/guide-key"));
            startActivity(intent);
        }else
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.brightlock.example/authenticator"));
            startActivity(intent);
        }
    }

    /**
     * Opens the about bottom sheet, passing it the current app version from the settings view
     * model.
     */
    private void showServiceUuidDialog(View v) {
        String appVersion = settingsViewModel.getAppVersion();
        AboutBottomSheet aboutBottomSheet = new AboutBottomSheet(appVersion);
        aboutBottomSheet.show(getParentFragmentManager(), aboutBottomSheet.getTag());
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

    /**
     * The observers are tied to the view lifecycle, not the fragment's. They stop when the view is
     * destroyed, and re-registering with a new view does not leave updates going to an old
     * binding.
     */
    @Override
    protected void observeViewModel() {
        settingsViewModel.getDeviceInfo().observe(getViewLifecycleOwner(), this::applySettingsState);
        settingsViewModel.getError().observe(getViewLifecycleOwner(), this::showErrorMessage);
        settingsViewModel.getAppList().observe(getViewLifecycleOwner(), this::bindLogButton);
    }

    @Override
    protected void setupView() {
        // Loading stays true until applySettingsState receives the first non-null record.
        binding.setLoading(true);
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
        // Passing requireActivity() as the owner shares this instance with the activity. Passing
        // this for the settings view model keeps that one private to the fragment.
        mainViewModel = new ViewModelProvider(requireActivity()).get(PairingViewModel.class);

        settingsViewModel = new ViewModelProvider(this).get(SettingsViewModel.class);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Returning false leaves context menu item handling to other handlers.
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is not attached here because the fragment manager adds the returned view to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_settings, container, false);
        showDongleInfo();
        return binding.getRoot();
    }
}
