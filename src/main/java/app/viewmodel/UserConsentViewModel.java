/*
 * Base for consent screens. It turns incoming service intents for user presence or user
 * verification into single-shot events. Results go back as broadcasts limited to this app's
 * package, on the action each request named as its source. startUnlock takes a wake lock and
 * starts UserConsentService with an unlock action.
 */
package app.viewmodel;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;

import com.melrario.authenticator.fido.consent.UserConsentService;

import app.injection.SingleLiveEvent;

import app.tokens.list.UserPresenceIntent;
import app.tokens.list.UserVerificationIntent;

import badge.DeviceScreenUtils;

import broadcast.BroadcastScope;
import broadcast.BroadcastSender;

public abstract class UserConsentViewModel extends AndroidViewModel {
    @NonNull
    private final SingleLiveEvent<UserVerificationIntent> verificationEvents;

    @NonNull
    private final SingleLiveEvent<UserPresenceIntent> presenceEvents;

    public UserConsentViewModel(@NonNull final Application application) {
        super(application);

        verificationEvents = new SingleLiveEvent<>();
        presenceEvents = new SingleLiveEvent<>();
    }

    private void postPresence(@NonNull final UserPresenceIntent userPresence) {
        // postValue lets intents be handled off the main thread.
        presenceEvents.postValue(userPresence);
    }

    private void postVerification(@NonNull final UserVerificationIntent userVerification) {
        verificationEvents.postValue(userVerification);
    }

    @NonNull
    public SingleLiveEvent<UserPresenceIntent> getPresenceEvents() {
        return presenceEvents;
    }

    @NonNull
    public SingleLiveEvent<UserVerificationIntent> getVerificationEvents() {
        return verificationEvents;
    }

    public void handleIntent(@NonNull final Intent intent) {
        // The two checks are independent, but an action can match only one of them; any other
        // action posts nothing.
        if ("SERVICE_ACTION_USER_PRESENCE".equals(intent.getAction())) {
            UserPresenceIntent userPresence = new UserPresenceIntent.Builder().fromIntent(intent).build();
            postPresence(userPresence);
        }

        if ("SERVICE_ACTION_USER_VERIFICATION".equals(intent.getAction())) {
            UserVerificationIntent userVerification = new UserVerificationIntent.Builder().fromIntent(intent).build();
            postVerification(userVerification);
        }
    }

    public void startUnlock(@NonNull final Context context, @Nullable final UserVerificationIntent userVerification) {
        final Intent serviceIntent = new Intent(context, UserConsentService.class);
        serviceIntent.setAction("SERVICE_ACTION_UNLOCK_DEVICE");
        // Hands the verification request's source action, if any, to the service as EXTRA_SOURCE_ACTION.
        if (userVerification != null) {
            serviceIntent.putExtra("EXTRA_SOURCE_ACTION", userVerification.getSourceAction());
        }
        DeviceScreenUtils.acquireWakeLock(context);
        context.startService(serviceIntent);
    }

    public void sendPresenceResult(
            @NonNull final Context context,
            @NonNull final UserPresenceIntent userPresence,
            final boolean isConfirmed,
            final boolean isVerified) {
        final Intent intent = new Intent();
        intent.setAction(userPresence.getSourceAction());
        intent.setPackage(context.getPackageName());
        // A presence result carries both flags, while a verification result below carries only
        // EXTRA_VERIFIED.
        intent.putExtra("EXTRA_CONFIRMED", isConfirmed);
        intent.putExtra("EXTRA_VERIFIED", isVerified);
        BroadcastSender.send(context, intent, BroadcastScope.GLOBAL);
    }

    public void sendVerificationResult(
            @NonNull final Context context,
            @NonNull final UserVerificationIntent userVerification,
            final boolean isVerified) {
        final Intent intent = new Intent();
        intent.setAction(userVerification.getSourceAction());
        intent.setPackage(context.getPackageName());
        intent.putExtra("EXTRA_VERIFIED", isVerified);
        BroadcastSender.send(context, intent, BroadcastScope.GLOBAL);
    }
}
