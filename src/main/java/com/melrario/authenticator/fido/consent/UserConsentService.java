/*
 * Turns start requests for credential selection, user presence, user verification, plain notices,
 * cancellation and device unlock into UI. onStartCommand routes by action. Each handler starts an
 * activity at once, posts a notification that opens it, or waits for an unlock. The choice depends
 * on whether the app is in the foreground, whether the screen is locked and whether the SDK is
 * below Android 10 (Q). The notificationBuilder field holds the latest notification, and
 * cancellation and timed dismissal act on it. The presentReceiver, created in onCreate, is
 * registered only while an unlock listener is set and answers an unlock by broadcasting the
 * request's source action as verified.
 */
package com.melrario.authenticator.fido.consent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.melrario.authenticator.app.App;
import com.melrario.authenticator.business.R;
import com.melrario.authenticator.lockscreen.RequestUnlockDeviceActivity;
import com.melrario.authenticator.notification.DeliveryMethod;
import com.melrario.authenticator.presentation.view.ui.BiometricAuthenticationActivity;
import com.melrario.authenticator.presentation.view.ui.CredentialSelectionActivity;
import com.melrario.authenticator.presentation.view.ui.MainActivity;
import com.melrario.authenticator.presentation.view.ui.PresenceAlertActivity;

import broadcast.BroadcastScope;
import broadcast.BroadcastSender;
import broadcast.ScopedBroadcastReceiver;

import app.injection.Logger;

import app.callback.NotificationBuilder;

import fido.pairing.FidoPairingManager;

import badge.DeviceScreenUtils;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class UserConsentService extends Service {

    public static final String TAG = UserConsentService.class.getSimpleName();

    /**
     * Returned by onBind; LocalBinder declares no members, so a binding client gets no handle to
     * the service through it.
     */
    private IBinder binder;
    /**
     * Created in onCreate, so every handler that touches it relies on onCreate having run first;
     * it holds at most one pending unlock listener.
     */
    private UserPresentReceiver presentReceiver;

    /**
     * Reassigned by each show method and by handleUserNotification, so it refers to the most
     * recently built notification; it is null until the first one is built.
     */
    private NotificationBuilder notificationBuilder;

    /**
     * Both the content tap and the positive button open CredentialSelectionActivity with the
     * source action and the eligible credential list. The button gets a clone of the bundle, so
     * the two actions do not share one Bundle object.
     */
    private void showCredentialSelectionNotification(Intent intent) {
        String sourceAction = intent.getStringExtra("EXTRA_SOURCE_ACTION");

        Bundle bundle = new Bundle();

        bundle.putString("EXTRA_SOURCE_ACTION", sourceAction);
        bundle.putStringArrayList("EXTRA_ELIGIBLE_CREDENTIALS", intent.getStringArrayListExtra("EXTRA_ELIGIBLE_CREDENTIALS"));

        String positive = getString(R.string.ok);
        String negative = getString(R.string.cancel);

        notificationBuilder = new NotificationBuilder().setContext(getApplicationContext())
                .setTitle(intent.getStringExtra("EXTRA_MESSAGE_TITLE")).setBody(intent.getStringExtra("EXTRA_MESSAGE_BODY"))
                .setPositiveLabel(positive).setNegativeLabel(negative).setSmallIcon(R.mipmap.ic_notification)
                .setSoundType(2).setChannel(intent.getStringExtra("EXTRA_CHANNEL_ID"), intent.getStringExtra("EXTRA_CHANNEL_TITLE"))
                .setContentAction(DeliveryMethod.START_ACTIVITY, null, "SERVICE_ACTION_CREDENTIAL_SELECTION", CredentialSelectionActivity.class, bundle)
                .addBroadcastAction(sourceAction)
                .addAction(DeliveryMethod.START_ACTIVITY, positive, "SERVICE_ACTION_CREDENTIAL_SELECTION", CredentialSelectionActivity.class, (Bundle) bundle.clone())
                .build();

        notificationBuilder.show();
    }

    /**
     * The lockScreen flag is stored as EXTRA_VERIFIED, and handlePresenceAction passes true only
     * for a locked screen. Unlike credential selection there is no negative button, only a YES
     * action.
     */
    private void showPresenceNotification(Intent intent, boolean lockScreen) {
        String sourceAction = intent.getStringExtra("EXTRA_SOURCE_ACTION");

        Bundle bundle = new Bundle();

        bundle.putString("EXTRA_SOURCE_ACTION", sourceAction);

        bundle.putString("EXTRA_ORIGIN", intent.getStringExtra("EXTRA_ORIGIN"));
        bundle.putString("EXTRA_USER", intent.getStringExtra("EXTRA_USER"));

        bundle.putBoolean("EXTRA_VERIFIED", lockScreen);

        notificationBuilder = new NotificationBuilder().setContext(getApplicationContext())
                .setTitle(intent.getStringExtra("EXTRA_MESSAGE_TITLE")).setBody(intent.getStringExtra("EXTRA_MESSAGE_BODY"))
                .setSmallIcon(R.mipmap.ic_notification)
                .setSoundType(2).setChannel(intent.getStringExtra("EXTRA_CHANNEL_ID"), intent.getStringExtra("EXTRA_CHANNEL_TITLE"))
                .setContentAction(DeliveryMethod.START_ACTIVITY, null, "SERVICE_ACTION_USER_PRESENCE", PresenceAlertActivity.class, bundle)
                .addBroadcastAction(sourceAction)
                .addAction(DeliveryMethod.START_ACTIVITY, "YES", "SERVICE_ACTION_USER_PRESENCE", PresenceAlertActivity.class, (Bundle) bundle.clone())
                .build();

        notificationBuilder.show();
    }

    private void showVerificationNotification(Intent intent, boolean lockScreen) {
        String sourceAction = intent.getStringExtra("EXTRA_SOURCE_ACTION");

        Bundle bundle = new Bundle();

        bundle.putString("EXTRA_SOURCE_ACTION", sourceAction);
        // Here the flag travels as EXTRA_LOCK_SCREEN rather than EXTRA_VERIFIED;
        // handleVerificationAction passes true only for a locked screen on Q and later.
        bundle.putBoolean("EXTRA_LOCK_SCREEN", lockScreen);

        notificationBuilder = new NotificationBuilder().setContext(getApplicationContext())
                .setTitle(intent.getStringExtra("EXTRA_MESSAGE_TITLE")).setBody(intent.getStringExtra("EXTRA_MESSAGE_BODY"))
                .setSmallIcon(R.mipmap.ic_notification)
                .setSoundType(2).setChannel(intent.getStringExtra("EXTRA_CHANNEL_ID"), intent.getStringExtra("EXTRA_CHANNEL_TITLE"))
                .setContentAction(DeliveryMethod.START_ACTIVITY, null, "SERVICE_ACTION_USER_VERIFICATION", BiometricAuthenticationActivity.class, bundle)
                .addBroadcastAction(sourceAction)
                .addAction(DeliveryMethod.START_ACTIVITY, "YES", "SERVICE_ACTION_USER_VERIFICATION", BiometricAuthenticationActivity.class, (Bundle) bundle.clone())
                .build();

        notificationBuilder.show();
    }

    /**
     * Reads the field when the timer fires, so it cancels tagId on whichever builder is current at
     * that moment, which may belong to a notification shown after this one.
     */
    private void dismissNotification(int tagId, Long tick) throws Throwable {
        notificationBuilder.cancelById(tagId);
    }

    /**
     * Listener callback for ACTION_USER_PRESENT. It reports the waiting request as verified, then
     * unregisters the receiver so that one unlock answers one request.
     */
    private void onDeviceUnlocked(Intent intent) {
        String sourceAction = intent.getStringExtra("EXTRA_SOURCE_ACTION");

        broadcastAction(sourceAction, true);
        presentReceiver.clearListener();
    }

    private void handleCredentialSelection(Intent intent) {
        // Decision order: if the app is in the foreground, the activity opens directly; an
        // unlocked screen below Q opens it too. An unlocked screen on Q or later, and any locked
        // screen, get a notification instead.
        if (App.appState.isAppForeground()) {
            startCredentialSelectionActivity(intent);
            return;
        }

        if (!DeviceScreenUtils.isLocked(getApplicationContext())) {

            // Android 10 (Q) restricts starting activities from the background, so from Q on the
            // user reaches the activity by tapping the notification.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                startCredentialSelectionActivity(intent);
            } else {
                showCredentialSelectionNotification(intent);
            }
        } else {
            showCredentialSelectionNotification(intent);
        }
    }

    private void handleProcedureCancellation(Intent intent) {
        // A tag id of 0, which is also the default when the extra is absent, cancels the builder's
        // own notification; any other id is cancelled by id.
        int tagId = intent.getIntExtra("EXTRA_TAG_ID", 0);

        if (intent.getBooleanExtra("EXTRA_NOTIFICATION_CANCELLED", false)) {

            // Before any notification has been built in this service instance there is nothing to
            // cancel, so the null check skips the step.
            if (notificationBuilder != null) {
                if (tagId == 0) {
                    notificationBuilder.cancel();
                } else {
                    notificationBuilder.cancelById(tagId);
                }
            }

        }

        // This check is independent of the notification flag, so both branches can run for one
        // intent. The cancellation is relayed as a global SERVICE_ACTION_PROCEDURE_CANCELLATION
        // broadcast.
        if (intent.getBooleanExtra("EXTRA_ACTIVITY_CANCELLED", false)) {
            Intent cancellation = new Intent();

            cancellation.setAction("SERVICE_ACTION_PROCEDURE_CANCELLATION");

            BroadcastSender.send(getApplicationContext(), cancellation, BroadcastScope.GLOBAL);
        }
    }

    private void handleUnlockDeviceAction(Intent intent) {
        // A locked screen does not launch the unlock activity here (false is passed); the receiver
        // waits for the user to unlock on their own. An unlocked screen is answered at once as
        // verified.
        if (DeviceScreenUtils.isLocked(getApplicationContext())) {
            requestUnlockThenDispatch(intent, false);
        } else {
            String actionIntent = intent.getStringExtra("EXTRA_SOURCE_ACTION");

            broadcastAction(actionIntent, true);
        }
    }

    private void handleUserNotification(Intent intent) {
        // Plain notices are shown only while the app is in the background; in the foreground the
        // request is dropped.
        if (App.appState.isAppForeground()) {
            return;
        }

        Bundle bundle = new Bundle();

        bundle.putString("EXTRA_SOURCE_ACTION", intent.getStringExtra("EXTRA_SOURCE_ACTION"));

        notificationBuilder = new NotificationBuilder().setContext(getApplicationContext())
                .setTitle(intent.getStringExtra("EXTRA_MESSAGE_TITLE")).setBody(intent.getStringExtra("EXTRA_MESSAGE_BODY"))
                .setSmallIcon(R.mipmap.ic_notification)
                .setSoundType(2).setChannel(intent.getStringExtra("EXTRA_CHANNEL_ID"), intent.getStringExtra("EXTRA_CHANNEL_TITLE"))
                .setContentAction(DeliveryMethod.START_ACTIVITY, null, "SERVICE_ACTION_USER_NOTIFICATION", MainActivity.class, bundle)
                .build();

        final int tagId = intent.getIntExtra("EXTRA_TAG_ID", 0);

        // The notification is shown under the caller's tag id, so the timer below and
        // handleProcedureCancellation can remove this one.
        notificationBuilder.showNotification(tagId);

        // Dismiss the notification after 30 seconds
        Observable.timer(30000L, TimeUnit.MILLISECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    // Fires on the main thread 30,000 ms after the notification is shown; the tick
                    // value plays no part in the dismissal.
                    dismissNotification(tagId, tick);
                });
    }

    private void handlePresenceAction(Intent intent) {
        // Foreground: activity with foreground true. Unlocked below Q: activity with foreground
        // false. Unlocked on Q or later: notification with EXTRA_VERIFIED false. Locked on any
        // SDK: notification with EXTRA_VERIFIED true.
        if (App.appState.isAppForeground()) {
            startPresenceActivity(intent, true, false);
            return;
        }

        if (!DeviceScreenUtils.isLocked(getApplicationContext())) {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                startPresenceActivity(intent, false, false);
            } else {
                showPresenceNotification(intent, false);
            }
        } else {
            showPresenceNotification(intent, true);
        }
    }

    private void handleVerificationAction(Intent intent) {
        if (App.appState.isAppForeground()) {
            startVerificationActivity(intent, true);
            return;
        }

        if (!DeviceScreenUtils.isLocked(getApplicationContext())) {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                startVerificationActivity(intent, false);
            } else {
                showVerificationNotification(intent, false);
            }
        } else {
            // Locked below Q: launch the unlock activity and report the request once
            // ACTION_USER_PRESENT arrives. Locked on Q or later: a notification carries
            // EXTRA_LOCK_SCREEN true instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                requestUnlockThenDispatch(intent, true);
            } else {
                showVerificationNotification(intent, true);
            }
        }
    }

    private void startCredentialSelectionActivity(Intent intent) {
        Bundle bundle = new Bundle();

        bundle.putString("EXTRA_SOURCE_ACTION", intent.getStringExtra("EXTRA_SOURCE_ACTION"));

        bundle.putString("EXTRA_MESSAGE_TITLE", intent.getStringExtra("EXTRA_MESSAGE_TITLE"));
        bundle.putString("EXTRA_MESSAGE_BODY", intent.getStringExtra("EXTRA_MESSAGE_BODY"));

        bundle.putStringArrayList("EXTRA_ELIGIBLE_CREDENTIALS", intent.getStringArrayListExtra("EXTRA_ELIGIBLE_CREDENTIALS"));

        Intent activityIntent = new Intent(this, CredentialSelectionActivity.class);

        activityIntent.setAction("SERVICE_ACTION_CREDENTIAL_SELECTION");

        // A Service is not an Activity context, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK. CLEAR_TOP removes any activities above an existing instance of
        // the target in its task.
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activityIntent.putExtra("EXTRA_BUNDLE", bundle);

        startActivity(activityIntent);
    }

    private void requestUnlockThenDispatch(Intent intent, boolean requestUnlock) {
        // When true, RequestUnlockDeviceActivity is launched as well. Either way the request is
        // reported only when ACTION_USER_PRESENT arrives.
        if (requestUnlock) {
            Intent keyguardIntent = new Intent(this, RequestUnlockDeviceActivity.class);

            keyguardIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(keyguardIntent);
        }

        // setListener replaces any earlier listener, so if two requests wait for an unlock, only
        // the later one has its source action broadcast.
        presentReceiver.setListener(() -> onDeviceUnlocked(intent));
    }

    private void startPresenceActivity(Intent intent, boolean foreground, boolean lockScreen) {
        Bundle bundle = new Bundle();

        bundle.putString("EXTRA_SOURCE_ACTION", intent.getStringExtra("EXTRA_SOURCE_ACTION"));
        bundle.putString("EXTRA_MESSAGE_TITLE", intent.getStringExtra("EXTRA_MESSAGE_TITLE"));
        bundle.putString("EXTRA_MESSAGE_BODY", intent.getStringExtra("EXTRA_MESSAGE_BODY"));
        bundle.putBoolean("EXTRA_FOREGROUNDED", foreground);

        bundle.putString("EXTRA_ORIGIN", intent.getStringExtra("EXTRA_ORIGIN"));
        bundle.putString("EXTRA_USER", intent.getStringExtra("EXTRA_USER"));

        Intent activityIntent = new Intent(this, PresenceAlertActivity.class);

        // No CLEAR_TOP flag here, unlike the credential-selection and verification activity
        // starts.
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The pairing manager's requestToken and requestId are read at launch time and attached
        // under the EXTRA_IP and EXTRA_LOCATION keys.
        activityIntent.putExtra(
                "EXTRA_IP",
                FidoPairingManager.getInstance().requestToken
        );

        activityIntent.putExtra(
                "EXTRA_LOCATION",
                FidoPairingManager.getInstance().requestId
        );

        activityIntent.putExtra("EXTRA_BUNDLE", bundle);
        // Both callers pass false, so EXTRA_VERIFIED is false on this path.
        activityIntent.putExtra("EXTRA_VERIFIED", lockScreen);

        startActivity(activityIntent);
    }

    private void startVerificationActivity(Intent intent, boolean foreground) {
        Bundle bundle = new Bundle();

        bundle.putString("EXTRA_SOURCE_ACTION", intent.getStringExtra("EXTRA_SOURCE_ACTION"));
        bundle.putString("EXTRA_MESSAGE_TITLE", intent.getStringExtra("EXTRA_MESSAGE_TITLE"));
        bundle.putString("EXTRA_MESSAGE_BODY", intent.getStringExtra("EXTRA_MESSAGE_BODY"));
        bundle.putBoolean("EXTRA_FOREGROUNDED", foreground);

        // A logged-in app sends the verification to MainActivity, otherwise it goes to
        // BiometricAuthenticationActivity. Either target receives the
        // SERVICE_ACTION_USER_VERIFICATION action and the same bundle.
        Intent activityIntent = new Intent(this, App.appState.isLoggedIn() ? MainActivity.class : BiometricAuthenticationActivity.class);

        activityIntent.setAction("SERVICE_ACTION_USER_VERIFICATION");

        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activityIntent.putExtra("EXTRA_BUNDLE", bundle);

        startActivity(activityIntent);
    }

    /**
     * The outgoing action is the requester's EXTRA_SOURCE_ACTION, so the result goes back to
     * whoever listens for that action. Both callers in this class pass true.
     */
    private void broadcastAction(String action, boolean verified) {
        Intent intent = new Intent();

        intent.setAction(action);

        intent.putExtra("EXTRA_VERIFIED", verified);

        BroadcastSender.send(getApplicationContext(), intent, BroadcastScope.GLOBAL);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.debug(TAG, "onBind()");

        return binder;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Logger.debug(TAG, "onConfigurationChanged()");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Logger.debug(TAG, "onCreate()");

        binder = new LocalBinder();

        presentReceiver = new UserPresentReceiver(getApplicationContext(), BroadcastScope.GLOBAL);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Logger.debug(TAG, "onDestroy()");

        // Unregisters the unlock receiver and drops its listener, so no pending unlock callback
        // outlives the service.
        presentReceiver.clearListener();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        Logger.debug(TAG, "onLowMemory()");
    }

    @Override
    public void onRebind(Intent intent) {
        Logger.debug(TAG, "onRebind()");

        super.onRebind(intent);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        Logger.debug(TAG, "onStart()");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug(TAG, "onStartCommand()");

        // Every start intent needs a non-null action, because a switch on a null String throws
        // NullPointerException. Actions that match no case are ignored.
        switch (intent.getAction()) {
            case "SERVICE_ACTION_CREDENTIAL_SELECTION":
                handleCredentialSelection(intent);
                break;
            case "SERVICE_ACTION_USER_PRESENCE":
                handlePresenceAction(intent);
                break;

            case "SERVICE_ACTION_USER_NOTIFICATION":
                handleUserNotification(intent);
                break;
            case "SERVICE_ACTION_USER_VERIFICATION":
                handleVerificationAction(intent);
                break;

            case "SERVICE_ACTION_PROCEDURE_CANCELLATION":
                handleProcedureCancellation(intent);
                break;

            case "SERVICE_ACTION_UNLOCK_DEVICE":
                handleUnlockDeviceAction(intent);
                break;
        }

        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // until a new start request arrives.
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onTrimMemory(int i) {
        super.onTrimMemory(i);

        Logger.debug(TAG, "onTrimMemory()");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.debug(TAG, "onUnbind()");
        return super.onUnbind(intent);
    }

    public class LocalBinder extends Binder {
    }

    /**
     * Listens only for ACTION_USER_PRESENT, which Android sends after the user dismisses the
     * keyguard, and holds one listener at a time.
     */
    private static class UserPresentReceiver extends ScopedBroadcastReceiver {
        private Listener listener;

        public UserPresentReceiver(Context context, BroadcastScope broadcastScope) {
            super(context, broadcastScope);
        }

        @Override
        public List<String> getActions() {
            List<String> actions = new ArrayList<>();

            actions.add(Intent.ACTION_USER_PRESENT);

            return actions;
        }

        public void setListener(Listener listener) {
            // Clearing first unregisters any earlier registration before register() runs again, so
            // repeated setListener calls do not stack registrations.
            clearListener();

            this.listener = listener;

            register();
        }

        public void clearListener() {
            listener = null;

            unregister();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case Intent.ACTION_USER_PRESENT:
                    Logger.debug(TAG, "ACTION_USER_PRESENT");

                    // A broadcast that arrives while no request is waiting is ignored.
                    if (listener != null) {
                        listener.onUserPresent();
                    }
            }
        }

        public interface Listener {
            void onUserPresent();
        }
    }
}
