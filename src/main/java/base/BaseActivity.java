/*
 * Runs the screen's setup hooks in one fixed order from onPostCreate, after the subclass's
 * onCreate. It binds to the BLE security-key service in onStart and unbinds it in onStop, and
 * keeps the bound service in a field for subclasses. A presence request is answered from a dialog
 * and a verification request from the biometric prompt. Either answer goes out as a broadcast to
 * the request's source action, restricted to this package. At most one presence dialog and one
 * prompt are held; the finish hooks close and clear them.
 */
package base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModel;

import com.melrario.authenticator.bluetoothle.peripheral.BluetoothService;
import com.melrario.authenticator.model.UserIssue;
import com.melrario.authenticator.model.UserPresenceIntent;
import com.melrario.authenticator.model.UserVerificationIntent;

import broadcast.BroadcastScope;
import broadcast.BroadcastSender;
import ctap.CancellationType;
import dialog.MessageDialog;
import dialog.MessageDialogFragment;
import errors.ErrorEvent;

/**
 * The newer screens' base activity. After the subclass's onCreate (which sets the content view) it
 * reads the saved state and the intent and sets up views, observers and listeners through the
 * hooks below, which do nothing until a screen overrides them. While started it is bound to the
 * BLE security-key service when that runs. It asks the user for presence (a dialog) and
 * verification (the biometric prompt) and answers the request on its source action.
 */
public class BaseActivity extends MessageDialogActivity {

    /**
     * Set through bindViewModel or observeViewModel. Nothing in this class reads it, so it exists
     * for subclasses.
     */
    @Nullable
    protected BaseViewModel viewModel;
    /**
     * Non-null only between onServiceConnected and onServiceDisconnected; code that uses it must
     * check for null.
     */
    @Nullable
    protected BluetoothService mBluetoothService;

    /**
     * Lets onStop unbind only a connection that was actually bound. Unbinding one that was never
     * bound throws IllegalArgumentException.
     */
    private boolean bound;
    private MessageDialog userPresenceDialog;
    private BiometricPrompt userVerificationPrompt;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A binder of another type is ignored instead of failing the cast.
            if (service instanceof BluetoothService.LocalBinder) {
                mBluetoothService = ((BluetoothService.LocalBinder) service).getService();
                onBluetoothLeServiceConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called when the service's process goes away. The binding itself remains, so the
            // system may later call onServiceConnected again.
            mBluetoothService = null;
            onBluetoothLeServiceDisconnected();
        }
    };

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Order: saved state, intent params, intent, extras, views, observers, listeners, data.
        // loadData runs last, so observers registered in setupObservers already exist when data
        // arrives.
        handleSavedState(savedInstanceState);
        Intent intent = getIntent();
        extractIntentParams(intent);
        // extractIntentParams receives the intent even if it is null. handleIntent runs only with
        // a non-null intent, and handleExtras only when the extras are non-null too.
        if (intent != null) {
            handleIntent(intent);
            if (intent.getExtras() != null) {
                handleExtras(intent.getExtras());
            }
        }
        setupViews();
        setupObservers();
        setupListeners();
        loadData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Flags of 0 omit BIND_AUTO_CREATE, so this binding never creates the service.
        // onServiceConnected fires only once the service is running, for example after
        // onBluetoothPermissionsGranted starts it.
        bound = bindService(new Intent(this, BluetoothService.class), serviceConnection, 0);
        if (!bound) {
            onServiceBindingFailed();
        }
    }

    @Override
    protected void onStop() {
        // Unbinds before super.onStop, so each bind made in onStart has exactly one matching
        // unbind.
        if (bound) {
            unbindService(serviceConnection);
            bound = false;
        }
        super.onStop();
    }

    public void bindViewModel(@Nullable BaseViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public void observeViewModel(@Nullable ViewModel viewModel) {
        // Any ViewModel is accepted, but only a BaseViewModel is stored; another type leaves the
        // current value unchanged.
        if (viewModel instanceof BaseViewModel) {
            this.viewModel = (BaseViewModel) viewModel;
        }
    }

    /** Handles the intents every newer screen shares; none so far, so the screen handles it. */
    public boolean handleCommonIntent(@Nullable Intent intent) {
        return false;
    }

    /** Asks the user to approve a request and answers it on its source action. */
    public void showUserPresence(@Nullable UserPresenceIntent request) {
        // A null request shows nothing and sends no answer.
        if (request == null) {
            return;
        }
        // The previous dialog is closed without sending any answer for the earlier request.
        dismissUserPresence();
        userPresenceDialog = new MessageDialog();
        userPresenceDialog.setContent(request.getMessageTitle(), request.getMessageBody(), request.getApproveLabel(),
                request.getDenyLabel(), new MessageDialogFragment.Listener() {
                    @Override
                    public void onPositiveClick() {
                        // Approval sends confirmed true and verified false, because presence alone
                        // is not verification.
                        sendResult(request.getSourceAction(), true, false);
                        finishUserPresence(false, null, null);
                    }

                    @Override
                    public void onNegativeClick() {
                        sendResult(request.getSourceAction(), false, false);
                        // Denial reaches the finish hook as a user cancellation.
                        finishUserPresence(false, UserIssue.REQUEST_CANCELED, CancellationType.CANCELED_BY_USER);
                    }
                }, false);
        userPresenceDialog.show(getSupportFragmentManager(), "UserPresence");
    }

    /** Asks for the user's biometric or device credential and answers on the source action. */
    public void showUserVerification(@Nullable UserVerificationIntent request) {
        if (request == null) {
            return;
        }
        // The main executor makes the callbacks below run on the main thread.
        userVerificationPrompt = new BiometricPrompt(this, ContextCompat.getMainExecutor(this),
                new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                        // Only this path reports verified true.
                        sendResult(request.getSourceAction(), true, true);
                        finishUserVerification(false, null);
                    }

                    @Override
                    public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                        sendResult(request.getSourceAction(), false, false);
                        finishUserVerification(false, UserIssue.USER_AUTHENTICATION_ERROR);
                    }
                });
        // setDeviceCredentialAllowed(true) lets the device PIN, pattern or password stand in for a
        // biometric.
        BiometricPrompt.PromptInfo info = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(request.getMessageTitle() == null ? "" : request.getMessageTitle())
                .setDescription(request.getMessageBody())
                .setDeviceCredentialAllowed(true)
                .build();
        userVerificationPrompt.authenticate(info);
    }

    @Nullable
    public DialogFragment getUserPresenceDialog() {
        return userPresenceDialog;
    }

    @Nullable
    public BiometricPrompt getUserVerificationPrompt() {
        return userVerificationPrompt;
    }

    /** Answers a proximity check on the request's source action. */
    @Nullable
    public ProximityCallback proximityCallback() {
        // Returns a new stateless callback on each call; despite the annotation it is never null.
        return new ProximityCallback();
    }

    public static class ProximityCallback {
        public void notifyResult(Context context, @Nullable String sourceAction, boolean confirmed) {
            // With no source action there is no one to answer, so nothing is sent.
            if (sourceAction == null) {
                return;
            }
            Intent intent = new Intent(sourceAction);
            intent.setPackage(context.getPackageName());
            // Only the confirmed extra is sent. Unlike sendResult, there is no EXTRA_VERIFIED.
            intent.putExtra("EXTRA_CONFIRMED", confirmed);
            BroadcastSender.send(context, intent, BroadcastScope.GLOBAL);
        }
    }

    private void sendResult(@Nullable String sourceAction, boolean confirmed, boolean verified) {
        if (sourceAction == null) {
            return;
        }
        Intent intent = new Intent(sourceAction);
        // setPackage limits delivery to receivers inside this app's package.
        intent.setPackage(getPackageName());
        intent.putExtra("EXTRA_CONFIRMED", confirmed);
        intent.putExtra("EXTRA_VERIFIED", verified);
        BroadcastSender.send(this, intent, BroadcastScope.GLOBAL);
    }

    private void dismissUserPresence() {
        // isAdded skips a dialog that was never attached. dismissAllowingStateLoss also works
        // after the state has been saved, where dismiss would throw IllegalStateException.
        if (userPresenceDialog != null && userPresenceDialog.isAdded()) {
            userPresenceDialog.dismissAllowingStateLoss();
        }
        // Cleared even when the dialog was not showing, so getUserPresenceDialog returns null
        // afterwards.
        userPresenceDialog = null;
    }

    // Hooks: each does nothing until a screen overrides it.

    protected void handleSavedState(@Nullable Bundle bundle) {
    }

    protected void extractIntentParams(@Nullable Intent intent) {
    }

    protected void handleIntent(Intent intent) {
    }

    protected void handleExtras(Bundle extras) {
    }

    protected void setupViews() {
    }

    protected void setupObservers() {
    }

    protected void setupListeners() {
    }

    protected void loadData() {
    }

    protected void onRetry() {
    }

    protected void onBluetoothLeServiceConnected() {
    }

    protected void onBluetoothLeServiceDisconnected() {
    }

    /** Bluetooth may be used now: the security-key service starts. */
    protected void onBluetoothPermissionsGranted() {
        // Once the service is running, the binding made in onStart without auto-create can
        // connect.
        BluetoothService.start(this);
    }

    protected void onServiceBindingFailed() {
    }

    protected void onUserIssue(boolean retry, UserIssue userIssue) {
    }

    protected void onUserIssueError(boolean showError, UserIssue userIssue, ErrorEvent errorEvent) {
    }

    protected void onRequestStarted() {
    }

    protected void onRequestCompleted() {
    }

    protected void onRequestTimeout() {
    }

    protected void onRequestFailed(boolean oldDevice, UserIssue userIssue, CancellationType cancellationType) {
    }

    protected void onKeyConnected() {
    }

    protected void onKeyDisconnected() {
    }

    protected void dismissResetDialog() {
    }

    protected void finishUserPresence(boolean idle, UserIssue userIssue, CancellationType cancellationType) {
        // An override that skips super leaves the presence dialog on screen.
        dismissUserPresence();
    }

    protected void finishUserVerification(boolean idle, UserIssue userIssue) {
        // The null check allows calling this with no prompt open. Clearing the field keeps a later
        // call from cancelling again.
        if (userVerificationPrompt != null) {
            userVerificationPrompt.cancelAuthentication();
            userVerificationPrompt = null;
        }
    }
}
