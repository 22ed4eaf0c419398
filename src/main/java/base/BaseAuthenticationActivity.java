/*
 * Gives the newer authentication screens a fixed start-up order. onCreate runs the setupBinding,
 * restoreState and setupToolbar hooks, and onPostCreate then hands over the intent and calls
 * onScreenReady. Every hook is empty here, so a screen overrides only the ones it needs. The
 * public methods pass view models, presence and verification requests, the presence dialog and the
 * biometric prompt through to same-named protected methods. SourceActionDispatcher answers a
 * request by broadcasting on the request's source action.
 */
package base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModel;

import com.melrario.authenticator.model.UserIssue;
import com.melrario.authenticator.model.UserPresenceIntent;
import com.melrario.authenticator.model.UserVerificationIntent;

import broadcast.BroadcastScope;
import broadcast.BroadcastSender;
import ctap.CancellationType;
import presence.UserPresenceCallback;

/**
 * The base of the newer authentication screen: the base activity's presence dialog and biometric
 * prompt, with the screen's binding, state and toolbar set up in onCreate, and the intent handed
 * over once views, observers and listeners are set up.
 */
public class BaseAuthenticationActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // setupBinding runs before restoreState and setupToolbar, so both of those hooks can reach
        // views that the binding created.
        super.onCreate(savedInstanceState);
        setupBinding();
        restoreState(savedInstanceState);
        setupToolbar();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after onCreate has finished, so the intent arrives once binding, state
        // and toolbar are in place. onScreenReady runs even when there is no intent.
        if (getIntent() != null) {
            onIntentReceived(getIntent());
        }
        onScreenReady();
    }

    protected void setupBinding() {
    }

    protected void restoreState(@Nullable Bundle savedInstanceState) {
    }

    protected void setupToolbar() {
    }

    protected void onIntentReceived(Intent intent) {
    }

    protected void onScreenReady() {
    }

    public void attachViewModel(@Nullable ViewModel viewModel) {
        observeViewModel(viewModel);
    }

    public void onUserPresenceChanged(@Nullable UserPresenceIntent request) {
        showUserPresence(request);
    }

    public void onUserVerificationChanged(@Nullable UserVerificationIntent request) {
        showUserVerification(request);
    }

    @Nullable
    public DialogFragment userPresenceDialog() {
        return getUserPresenceDialog();
    }

    @Nullable
    public BiometricPrompt biometricPrompt() {
        return getUserVerificationPrompt();
    }

    @Override
    protected void finishUserPresence(boolean idle, UserIssue userIssue, CancellationType cancellationType) {
        // The cast chooses the overload below; with a bare null both three-argument overloads
        // would match and the call would not compile.
        finishUserPresence(idle, userIssue, (UserPresenceCallback) null);
    }

    protected void finishUserPresence(boolean idle, UserIssue userIssue, UserPresenceCallback callback) {
        super.finishUserPresence(idle, userIssue, null);
    }

    /** Answers the request on its source action. */
    @Nullable
    public SourceActionDispatcher sourceActionDispatcher() {
        // A new dispatcher is made on each call; it keeps no state, so instances are
        // interchangeable.
        return new SourceActionDispatcher();
    }

    public static class SourceActionDispatcher {
        public void dispatch(Context context, String sourceAction, boolean confirmed) {
            Intent intent = new Intent(sourceAction);
            // Setting the package limits delivery to receivers in this app, even though the
            // broadcast scope is GLOBAL.
            intent.setPackage(context.getPackageName());
            intent.putExtra("EXTRA_CONFIRMED", confirmed);
            intent.putExtra("EXTRA_VERIFIED", confirmed);
            BroadcastSender.send(context, intent, BroadcastScope.GLOBAL);
        }
    }
}
