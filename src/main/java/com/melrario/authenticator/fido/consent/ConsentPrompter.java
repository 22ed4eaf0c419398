/*
 * Asks the user for consent on FIDO operations by handing each request to UserConsentService and
 * waiting for its reply broadcast. Each request method picks localized title, message and
 * notification-channel strings, registers a one-shot global receiver on a fresh random action,
 * takes a wake lock, and starts the service with that action in EXTRA_SOURCE_ACTION. When the
 * service broadcasts on that action, the receiver clears the notification, passes the outcome to
 * the caller's callback and unregisters itself. The single receiver field holds only the latest
 * request's receiver, and cancel and setTimeout unregister that one before sending the service a
 * cancellation intent.
 */
package com.melrario.authenticator.fido.consent;

import broadcast.BroadcastScope;
import broadcast.ScopedBroadcastReceiver;

import android.content.Context;
import android.content.Intent;

import app.injection.Logger;
import app.callback.NotificationBuilder;
import badge.DeviceScreenUtils;

import com.melrario.authenticator.app.App;
import com.melrario.authenticator.business.R;

import fido.consent.ConsentActionListener;
import fido.consent.ConsentCallback;
import fido.consent.ConsentController;
import fido.consent.CredentialCallback;
import fido.consent.RecentActionTracker;

import repository.AuthenticatorFactory;
import credential.ApiVallaTec;
import model.FidoFlavor;
import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;

public class ConsentPrompter implements ConsentController {

    private static final String logTag = "c";

    /**
     * Receiver of the most recent request; each request method overwrites it, so an earlier
     * receiver stays registered until its own reply arrives, and stopListening can no longer reach
     * it.
     */
    private ScopedBroadcastReceiver receiver;

    /**
     * Used for resource strings, broadcast registration, starting the service and the wake lock.
     */
    private Context context;
    /**
     * Only checked by canVerifyUser, where SOLO adds a credential-level check.
     */
    private FidoFlavor mode;

    public ConsentPrompter(Context context, FidoFlavor mode) {
        this.context = context;
        this.mode = mode;
    }

    /**
     * Cancels the notification whose id the service echoes back in EXTRA_NOTIFICATION_ID.
     */
    private void clearNotification(int tagId) {
        NotificationBuilder.cancelNotification(context, tagId);
    }

    /**
     * Tells the service to abandon the procedure for tagId; the two flags let it know whether the
     * notification and the activity should both be cancelled.
     */
    private void sendCancellation(int tagId, boolean notificationCancelled, boolean activityCancelled) {
        Intent intent = new Intent(context, UserConsentService.class);
        intent.setAction("SERVICE_ACTION_PROCEDURE_CANCELLATION");
        intent.putExtra("EXTRA_TAG_ID", tagId);
        intent.putExtra("EXTRA_NOTIFICATION_CANCELLED", notificationCancelled);
        intent.putExtra("EXTRA_ACTIVITY_CANCELLED", activityCancelled);
        context.startService(intent);
    }

    /**
     * Null-safe because receiver stays null until the first request method runs.
     */
    private void stopListening() {
        if (receiver != null) {
            receiver.unregister();
        }
    }

    @Override
    public void requestUserPresence(ConsentType type, String origin, String user, ConsentCallback callback) {
        // A reset request is answered at once with onResult(false), with no notification, receiver
        // or service start.
        if (ConsentType.AUTHENTICATOR_RESET.equals(type)) {
            Observable.just(1).subscribe(i -> callback.onResult(false));
            return;
        }

        ApiVallaTec authApiCredential = AuthenticatorFactory.getInstance(App.getApplication()).getVallaTec();

        String title = null;
        String message = null;
        String channelId = null;
        String channelTitle = null;

        if (!authApiCredential.getKind()
                .equals(ApiVallaTec.CredentialKind.PHONE_TAP)) {
            authApiCredential.getKind()
                    .equals(ApiVallaTec.CredentialKind.TERMINAL_CLICK);
        }

        // Every case fills all four strings. For FIDO2_AUTHENTICATION the message names the user
        // only when one is given, otherwise it is formatted with the origin alone. Any other type
        // returns here before a receiver is registered, so the callback is never called.
        switch (type) {
            case FIDO1_REGISTRATION:
                title = context.getString(R.string.u2f_registration_title);
                message = context.getString(R.string.u2f_registration_msg_up);
                channelId = context.getString(R.string.u2f_registration_channel_id);
                channelTitle = context.getString(R.string.u2f_registration_channel_title);
                break;
            case FIDO1_AUTHENTICATION:
                title = context.getString(R.string.u2f_authentication_title);
                message = context.getString(R.string.u2f_authentication_msg_up);
                channelId = context.getString(R.string.u2f_authentication_channel_id);
                channelTitle = context.getString(R.string.u2f_authentication_channel_title);
                break;
            case FIDO2_REGISTRATION:
                title = context.getString(R.string.registration_title);
                message = String.format(context.getString(R.string.registration_msg_up), origin, user);
                channelId = context.getString(R.string.registration_channel_id);
                channelTitle = context.getString(R.string.registration_channel_title);
                break;
            case FIDO2_AUTHENTICATION:
                title = context.getString(R.string.authentication_title);
                message = user != null ? String.format(context.getString(R.string.authentication_msg_uv_complete), origin, user)
                        : String.format(context.getString(R.string.authentication_msg_up), origin);
                channelId = context.getString(R.string.authentication_channel_id);
                channelTitle = context.getString(R.string.authentication_channel_title);
                break;
            case CREDENTIAL_DUPLICATION:
                title = context.getString(R.string.registration_title);
                message = context.getString(R.string.exclude_list_msg_up);
                channelId = context.getString(R.string.registration_channel_id);
                channelTitle = context.getString(R.string.registration_channel_title);
                break;
            case AUTHENTICATOR_RESET:
                title = context.getString(R.string.reset_title);
                message = context.getString(R.string.reset_msg_up);
                channelId = context.getString(R.string.reset_channel_id);
                channelTitle = context.getString(R.string.reset_channel_title);
                break;
            default:
                return;
        }

        // Action the service broadcasts its reply on
        final String action = NotificationBuilder.randomString();

        // The receiver is built and registered before the service starts, so a quick reply cannot
        // arrive while nothing listens on the action.
        this.receiver = new ScopedBroadcastReceiver(context, BroadcastScope.GLOBAL) {
            @Override
            public List<String> getActions() {
                List<String> actions = new ArrayList<>();
                actions.add(action);
                return actions;
            }

            @Override
            public void onReceive(Context context, Intent intent) {
                // Repeats the action filter. The random action keeps replies for other requests
                // from reaching this callback.
                if (intent.getAction().equals(action)) {
                    Logger.debug(logTag, "User Presence - Source Action: #" + action);

                    //clear notification
                    clearNotification(intent.getIntExtra("EXTRA_NOTIFICATION_ID", 0));

                    // Two flags decide the outcome: EXTRA_CONFIRMED false (or missing) means
                    // onReject. Confirmed with EXTRA_VERIFIED true gives onResult(true), and
                    // confirmed without it gives onResult(false). Observable.just with no
                    // scheduler runs the callback synchronously on the receiving thread.
                    if (intent.getBooleanExtra("EXTRA_CONFIRMED", false)) {
                        Observable.just(1).subscribe(i -> callback.onResult(intent.getBooleanExtra("EXTRA_VERIFIED", false)));
                    } else {
                        Observable.just(1).subscribe(i -> callback.onReject());
                    }
                    // Unregistering after the first matching broadcast makes the receiver
                    // one-shot.
                    unregister();
                }
            }
        };
        this.receiver.register();

        Intent intent = new Intent(context, UserConsentService.class);
        intent.setAction("SERVICE_ACTION_USER_PRESENCE");
        intent.putExtra("EXTRA_MESSAGE_TITLE", title);
        intent.putExtra("EXTRA_MESSAGE_BODY", message);
        intent.putExtra("EXTRA_ORIGIN", origin);
        // The user extra is left out rather than stored as null, so the service sees it as absent.
        if (user != null)
            intent.putExtra("EXTRA_USER", user);
        intent.putExtra("EXTRA_CHANNEL_ID", channelId);
        intent.putExtra("EXTRA_CHANNEL_TITLE", channelTitle);
        intent.putExtra("EXTRA_SOURCE_ACTION", action);

        // The wake lock is taken before the service starts so the device can show the prompt.
        DeviceScreenUtils.acquireWakeLock(context);

        //start service
        context.startService(intent);

        Logger.debug(logTag,
                String.format("Listening to broadcast - Source Action: #%s", action));
    }

    @Override
    public boolean canVerifyUser() {
        // In SOLO mode both the credential's user-verification setting and a secured screen lock
        // are needed; for example, a secured device with verification disabled yields false. Other
        // flavors depend only on the screen lock.
        if (FidoFlavor.SOLO.equals(mode)) {
            return AuthenticatorFactory.getInstance(App.getApplication()).getVallaTec().isUserVerificationEnabled() && isDeviceSecure();
        }

        return isDeviceSecure();
    }

    @Override
    public void requestTapConfirmation(ConsentCallback callback) {
        String title = context.getString(R.string.confirm_tap_title);
        String message = context.getString(R.string.confirm_tap_msg_up);
        String channelId = context.getString(R.string.confirm_tap_channel_id);
        String channelTitle = context.getString(R.string.confirm_tap_channel_title);

        // Action the service broadcasts its reply on
        final String action = NotificationBuilder.randomString();

        this.receiver = new ScopedBroadcastReceiver(context, BroadcastScope.GLOBAL) {

            @Override
            public List<String> getActions() {
                List<String> actions = new ArrayList<>();
                actions.add(action);
                return actions;
            }

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(action)) {
                    Logger.debug(logTag, "Tap Confirmation - Source Action: #" + action);

                    //clear notification
                    clearNotification(intent.getIntExtra("EXTRA_NOTIFICATION_ID", 0));

                    // Only EXTRA_VERIFIED decides here, and a missing extra counts as false and
                    // leads to onReject.
                    if (intent.getBooleanExtra("EXTRA_VERIFIED", false)) {
                        Observable.just(1).subscribe(i -> callback.onResult(false));
                    } else {
                        Observable.just(1).subscribe(i -> callback.onReject());
                    }
                    unregister();
                }
            }
        };
        this.receiver.register();

        Intent intent = new Intent(context, UserConsentService.class);
        intent.setAction("SERVICE_ACTION_USER_VERIFICATION");
        intent.putExtra("EXTRA_MESSAGE_TITLE", title);
        intent.putExtra("EXTRA_MESSAGE_BODY", message);
        intent.putExtra("EXTRA_CHANNEL_ID", channelId);
        intent.putExtra("EXTRA_CHANNEL_TITLE", channelTitle);
        intent.putExtra("EXTRA_SOURCE_ACTION", action);

        DeviceScreenUtils.acquireWakeLock(context);

        //start service
        context.startService(intent);

        Logger.debug(logTag,
                String.format("Listening to broadcast - Source Action: #%s", action));
    }

    @Override
    public void cancel() {
        // Delegates to setTimeout, so a cancel stops listening and sends the service a
        // cancellation with tag id 0.
        setTimeout(0);
    }

    @Override
    public void requestUserVerification(ConsentType type, String origin, String user, ConsentActionListener listener) {
        // Unlike requestUserPresence, a reset here is approved at once without prompting.
        if (ConsentType.AUTHENTICATOR_RESET.equals(type)) {
            Observable.just(1).subscribe(i -> listener.onApprove());
            return;
        }

        String title = null;
        String message = null;
        String channelId = null;
        String channelTitle = null;

        // Mirrors the presence switch but uses the verification message strings.
        // FIDO2_AUTHENTICATION without a user formats only the origin. Types not listed, including
        // CREDENTIAL_DUPLICATION, return without prompting and without calling the listener.
        switch (type) {
            case FIDO1_REGISTRATION:
                title = context.getString(R.string.u2f_registration_title);
                message = context.getString(R.string.u2f_registration_msg_up);
                channelId = context.getString(R.string.u2f_registration_channel_id);
                channelTitle = context.getString(R.string.u2f_registration_channel_title);
                break;
            case FIDO1_AUTHENTICATION:
                title = context.getString(R.string.u2f_authentication_title);
                message = context.getString(R.string.u2f_authentication_msg_up);
                channelId = context.getString(R.string.u2f_authentication_channel_id);
                channelTitle = context.getString(R.string.u2f_authentication_channel_title);
                break;
            case FIDO2_REGISTRATION:
                title = context.getString(R.string.registration_title);
                message = String.format(context.getString(R.string.registration_msg_uv), origin, user);
                channelId = context.getString(R.string.registration_channel_id);
                channelTitle = context.getString(R.string.registration_channel_title);
                break;
            case FIDO2_AUTHENTICATION:
                title = context.getString(R.string.authentication_title);
                message = user != null ? String.format(context.getString(R.string.authentication_msg_uv_complete), origin, user)
                        : String.format(context.getString(R.string.authentication_msg_uv), origin);
                channelId = context.getString(R.string.authentication_channel_id);
                channelTitle = context.getString(R.string.authentication_channel_title);
                break;
            case AUTHENTICATOR_RESET:
                title = context.getString(R.string.reset_title);
                message = context.getString(R.string.reset_msg_uv);
                channelId = context.getString(R.string.reset_channel_id);
                channelTitle = context.getString(R.string.reset_channel_title);
                break;
            default:
                return;
        }

        // Action the service broadcasts its reply on
        final String action = NotificationBuilder.randomString();

        // Registered before starting the service, for the same reason as in requestUserPresence.
        this.receiver = new ScopedBroadcastReceiver(context, BroadcastScope.GLOBAL) {
            @Override
            public List<String> getActions() {
                List<String> actions = new ArrayList<>();
                actions.add(action);
                return actions;
            }

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(action)) {
                    Logger.debug(logTag, "User Verification - Source Action: #" + action);

                    //clear notification
                    clearNotification(intent.getIntExtra("EXTRA_NOTIFICATION_ID", 0));

                    // A missing EXTRA_VERIFIED counts as false and leads to onReject.
                    if (intent.getBooleanExtra("EXTRA_VERIFIED", false)) {
                        Observable.just(1).subscribe(i -> {
                            // Runs before onApprove, so the tracker has handled this origin by the
                            // time the listener continues; a rejection skips it.
                            RecentActionTracker.getInstance().consumeIfRecent(origin);

                            listener.onApprove();
                        });
                    } else {
                        Observable.just(1).subscribe(i -> listener.onReject());
                    }
                    unregister();
                }
            }
        };
        this.receiver.register();

        Intent intent = new Intent(context, UserConsentService.class);
        intent.setAction("SERVICE_ACTION_USER_VERIFICATION");
        intent.putExtra("EXTRA_MESSAGE_TITLE", title);
        intent.putExtra("EXTRA_MESSAGE_BODY", message);
        intent.putExtra("EXTRA_CHANNEL_ID", channelId);
        intent.putExtra("EXTRA_CHANNEL_TITLE", channelTitle);
        intent.putExtra("EXTRA_SOURCE_ACTION", action);

        DeviceScreenUtils.acquireWakeLock(context);

        //start service
        context.startService(intent);

        Logger.debug(logTag,
                String.format("Listening to broadcast - Source Action: #%s", action));
    }

    @Override
    public void setTimeout(int timeout) {
        // Unregisters first, so a reply that comes in after the cancellation is not passed to the
        // callback. Then the service is told to cancel both the notification and the activity,
        // with the timeout value sent as EXTRA_TAG_ID.
        stopListening();

        sendCancellation(timeout, true, true);
    }

    @Override
    public void requestCredentialSelection(String origin, CredentialCallback callback, List<String> credentialIds) {
        // The message includes the origin so the user can see which site wants the credential.
        String title = context.getString(R.string.choose_credential_title);
        String message = String.format(context.getString(R.string.choose_credential_msg), origin);
        String channelId = context.getString(R.string.choose_credential_channel_id);
        String channelTitle = context.getString(R.string.choose_credential_channel_title);

        // Action the service broadcasts its reply on
        final String action = NotificationBuilder.randomString();

        // Registered before the service starts, so the selection reply cannot be missed.
        this.receiver = new ScopedBroadcastReceiver(context, BroadcastScope.GLOBAL) {
            @Override
            public List<String> getActions() {
                List<String> actions = new ArrayList<>();
                actions.add(action);
                return actions;
            }

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(action)) {
                    Logger.debug(logTag, "Credential Selection - Source Action: #" + action);

                    //clear notification
                    clearNotification(intent.getIntExtra("EXTRA_NOTIFICATION_ID", 0));

                    // If the reply carries no selected credential, the callback is not called at
                    // all, but the receiver still unregisters below.
                    String credentialId = intent.getStringExtra("EXTRA_SELECTED_CREDENTIAL");

                    if (credentialId != null) {
                        Observable.just(1).subscribe(i -> callback.onCredentialSelected(credentialId));
                    }

                    unregister();
                }
            }
        };
        this.receiver.register();

        Intent intent = new Intent(context, UserConsentService.class);
        intent.setAction("SERVICE_ACTION_CREDENTIAL_SELECTION");
        intent.putExtra("EXTRA_MESSAGE_TITLE", title);
        intent.putExtra("EXTRA_MESSAGE_BODY", message);
        intent.putExtra("EXTRA_CHANNEL_ID", channelId);
        intent.putExtra("EXTRA_CHANNEL_TITLE", channelTitle);
        intent.putExtra("EXTRA_SOURCE_ACTION", action);
        // The cast needs credentialIds to be an ArrayList at runtime; any other List type throws
        // ClassCastException before the service starts.
        intent.putStringArrayListExtra("EXTRA_ELIGIBLE_CREDENTIALS", (ArrayList<String>) credentialIds);

        // Same order as the other requests: wake lock, then service start, then the log line.
        DeviceScreenUtils.acquireWakeLock(context);

        //start service
        context.startService(intent);

        Logger.debug(logTag,
                String.format("Listening to broadcast - Source Action: #%s", action));
    }

    @Override
    public boolean isDeviceSecure() {
        // The result depends only on whether the device screen is secured, judged by
        // DeviceScreenUtils.
        return DeviceScreenUtils.isSecured(context);
    }
}
