/*
 * Acts as the launch screen: it holds the system splash screen for its whole life, hands the work
 * to a SplashViewModel, and then forwards the user to the right screen before finishing itself. In
 * onCreate it injects dependencies, installs the splash screen, starts the data-updater service,
 * optionally runs the web update task and asks the view model to check startup. An observer on the
 * view model's startup-blocked LiveData then either shows a closing dialog or runs startAppFlow.
 * startAppFlow prepares the session, settings and services and passes the launch intent to
 * handleIntent, which picks the target activity from deep links and push extras. The view model is
 * created lazily from the injected factory, so injection must come before its first use.
 */
package com.melrario.authenticator.presentation.splash;

import kotlin.Function;
import kotlin.Lazy;
import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import kotlin.text.StringsKt;

import json.JsonData;

import viewmodel.SplashViewModel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.splashscreen.SplashScreen;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelLazy;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.melrario.authenticator.app.App;
import com.melrario.authenticator.presentation.activation.ActivationActivity;
import com.melrario.authenticator.presentation.intro.IntroActivity;
import com.melrario.authenticator.presentation.main.MainActivity;
import com.melrario.authenticator.presentation.securityKeySelection.SecurityKeySelectionActivity;
import com.melrario.authenticator.securityKeyDataUpdater.SecurityKeyDataUpdaterService;

import di.ViewModelFactory;
import dialog.AlertDialogFragment;
import server.Environment;
import helpers.WebMeUpdateTask;
import logging.Log;
import notification.NotificationCenter;
import res.Strings;
import app.pairing.AppPreferences;
import utils.BundleUtils;

import org.json.JSONException;

import javax.inject.Inject;

public final class SplashActivity extends AppCompatActivity {
    /**
     * Set by the app's dependency graph in onCreate; it stays null until then, and
     * getViewModelFactory throws if it is read earlier.
     */
    @Inject
    public ViewModelFactory viewModelFactory;
    /**
     * Created on the first getValue call using the activity's ViewModelStore, so the same
     * SplashViewModel comes back after a configuration change; the factory is not read until that
     * first call.
     */
    private final Lazy viewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(SplashViewModel.class),
            new ViewModelStoreOwnerProvider(this),
            new ViewModelFactoryProvider(), new CreationExtrasProvider(null, this));

    // Supplies the injected factory to the lazily created view model
    final class ViewModelFactoryProvider extends Lambda<ViewModelProvider.Factory> implements Function0<ViewModelProvider.Factory> {
        ViewModelFactoryProvider() {
            super(0);
        }

        @Override
        public final ViewModelProvider.Factory invoke() {
            // Goes through the getter, so building the view model before injection throws instead
            // of passing a null factory on.
            return SplashActivity.this.getViewModelFactory();
        }
    }

    // Called once the view model has switched to the environment named in the app link
    final class EnvironmentChangeListener extends Lambda implements Function1 {
        EnvironmentChangeListener() {
            super(1);
        }

        /**
         * Runs after changeEnvironment has switched servers; the view model reloads its
         * environment-dependent state first, then a toast names the new environment.
         */
        public final void onEnvironmentChanged(Environment newEnvironment) {
            Intrinsics.checkNotNullParameter(newEnvironment, "newEnvironment");
            SplashActivity.this.getViewModel().refreshEnvironment();
            Context context = SplashActivity.this;
            Toast.makeText(context, context.getString(Strings.environment_changed, newEnvironment.getName()), 1).show();
        }

        @Override
        public Object invoke(Object value) {
            onEnvironmentChanged((Environment) value);
            return Unit.INSTANCE;
        }
    }

    // Shows a blocking dialog when startup is blocked, otherwise continues the normal flow
    final class StartupStateObserver extends Lambda implements Function1 {
        StartupStateObserver() {
            super(1);
        }

        public final void onStateChanged(Boolean blocked) {
            // A null LiveData value throws here, so the view model must post a non-null Boolean.
            Intrinsics.checkNotNull(blocked);
            // The dialog cannot be cancelled, and both of its buttons finish the activity, so a
            // blocked startup never reaches startAppFlow.
            if (blocked) {
                SplashActivity activity = SplashActivity.this;
                activity.showDialog(activity.getString(Strings.dialog_title),
                        SplashActivity.this.getString(Strings.startup_blocked_message), Boolean.FALSE,
                        SplashActivity.this.getString(Strings.dialog_close), null,
                        new DialogCallback(SplashActivity.this));
            } else {
                SplashActivity.this.startAppFlow();
            }
        }

        @Override
        public Object invoke(Object value) {
            onStateChanged((Boolean) value);
            return Unit.INSTANCE;
        }
    }

    /**
     * Gives ViewModelLazy the store of the owning activity, which ties the view model's lifetime
     * to that activity.
     */
    public static final class ViewModelStoreOwnerProvider extends Lambda implements Function0 {
        final ComponentActivity owner;

        @Override
        public final ViewModelStore invoke() {
            return this.owner.getViewModelStore();
        }

        public ViewModelStoreOwnerProvider(ComponentActivity owner) {
            super(0);
            this.owner = owner;
        }
    }

    /**
     * Uses creation extras from the producer when it is given one and it returns non-null;
     * otherwise it falls back to the activity's defaults. This activity passes a null producer, so
     * the defaults are always used.
     */
    public static final class CreationExtrasProvider extends Lambda implements Function0 {
        final Function0 extrasProducer;
        final ComponentActivity owner;

        public CreationExtrasProvider(Function0 extrasProducer, ComponentActivity owner) {
            super(0);
            this.extrasProducer = extrasProducer;
            this.owner = owner;
        }

        @Override
        public final CreationExtras invoke() {
            Function0 producer = this.extrasProducer;
            CreationExtras extras;
            if (producer != null) {
                extras = (CreationExtras) producer.invoke();
                if (extras != null) {
                    return extras;
                }
            }

            return this.owner.getDefaultViewModelCreationExtras();
        }
    }

    /**
     * Finishes the activity on either dialog button, so closing the startup-blocked dialog also
     * leaves the screen.
     */
    public static final class DialogCallback implements AlertDialogFragment.Listener {
        final SplashActivity activity;

        DialogCallback(SplashActivity activity) {

            this.activity = activity;
        }

        @Override
        public void onConfirm() {
            this.activity.finish();
        }

        @Override
        public void onCancel() {
            this.activity.finish();
        }
    }

    /**
     * Wraps a Kotlin function as a LiveData Observer; each change is passed to the wrapped
     * function.
     */
    static final class LiveDataObserver implements Observer, FunctionAdapter {
        private final Function1 function;

        LiveDataObserver(Function1 function) {
            Intrinsics.checkNotNullParameter(function, "function");
            this.function = function;
        }

        @Override
        public final void onChanged(Object value) {
            this.function.invoke(value);
        }

        @Override
        public final Function<?> getFunctionDelegate() {
            return this.function;
        }

        /**
         * Two adapters count as equal when they wrap equal functions, so removing an observer
         * works with a new wrapper around the same function.
         */
        @Override
        public final boolean equals(Object other) {
            boolean isAdapter = other instanceof Observer && other instanceof FunctionAdapter;
            boolean result = true;
            if (!isAdapter) {
                result = false;
            }

            return result && Intrinsics.areEqual(this.getFunctionDelegate(), ((FunctionAdapter) other).getFunctionDelegate());
        }

        /**
         * Kept consistent with equals by hashing the same delegate.
         */
        @Override
        public final int hashCode() {
            return this.getFunctionDelegate().hashCode();
        }
    }

    /**
     * Picks the destination for an intent and finishes the splash. Push extras come from a JSON
     * message taken from the data URI or the "JMessageExtra" string, unwrapped to its "n_extras"
     * bundle; without such a message the plain intent extras are used. Environment links are
     * handled first, and then routing depends on whether the app is activated.
     */
    private final void handleIntent(Intent intent) {
        Uri data = intent.getData();
        String message;
        if (data != null) {
            message = data.toString();
        } else {
            message = null;
        }
        // A missing or blank data URI falls back to the "JMessageExtra" extra; both may end up
        // null.
        if (message == null || StringsKt.isBlank(message)) {
            Bundle intentExtras = intent.getExtras();
            if (intentExtras != null) {
                message = intentExtras.getString("JMessageExtra");
            } else {
                message = null;
            }
        }

        Bundle extras;
        if (message != null && !StringsKt.isBlank(message)) {
            try {
                extras = BundleUtils.fromJson(new JsonData(message)).getBundle("n_extras");
            } catch (JSONException exception) {
                exception.printStackTrace();
                extras = intent.getExtras();
            }
        } else {
            // Also reached when JSON parsing succeeded but the bundle has no "n_extras", since
            // getBundle then returns null.
            extras = intent.getExtras();
        }

        Uri appLink = intent.getData();
        Log.log(6, "checkForIntentExtra: extra= " + BundleUtils.bundleToString(extras) + ", appLink= " + appLink);
        // Links containing "/mode/" switch the server environment and are consumed here
        if (appLink != null) {
            String link = appLink.toString();
            Intrinsics.checkNotNullExpressionValue(link, "toString(...)");
            // The check is case-sensitive, because ignoreCase is false.
            if (StringsKt.contains(link, "/mode/", false)) {
                SplashViewModel splashViewModel = this.getViewModel();
                String environmentLink = appLink.toString();
                Intrinsics.checkNotNullExpressionValue(environmentLink, "toString(...)");
                splashViewModel.changeEnvironment(environmentLink, new EnvironmentChangeListener());
                // Clearing the link makes the rest of the routing behave as if no link had
                // arrived, so an environment link never also reaches activation.
                appLink = null;
            }
        }

        if (this.getViewModel().isActivated()) {
            // A push request needs both "id" and "msgRequest"; if either is missing, the intent is
            // treated as a normal launch or link.
            if (extras != null && extras.get("id") != null && extras.get("msgRequest") != null) {
                this.startActivity(new Intent(this, MainActivity.class));
                this.finish();
                // The title and message fall back to the default notification strings when the
                // extras lack "title" or "message".
                NotificationCenter.getInstance().show(extras.getString("title", this.getString(Strings.default_notification_title)),
                        extras.getString("message", this.getString(Strings.default_notification_message)),
                        null, NotificationCenter.Type.CTAP_COMMAND);
                // The request is handed to the view model after the main screen has been started
                // and this activity finished.
                this.getViewModel().handlePushRequest(extras);
            } else {
                if (appLink != null) {
                    String link = appLink.toString();
                    Intrinsics.checkNotNullExpressionValue(link, "toString(...)");
                    // Case-sensitive; a link with "qrcode" in lower case falls through to the
                    // checks below.
                    if (StringsKt.contains(link, "QRCode", false)) {
                        Intent qrIntent = new Intent(this, MainActivity.class);
                        qrIntent.putExtra("EXTRA_QR_CODE", appLink.toString());
                        this.startActivity(qrIntent);
                        this.finish();
                        return;
                    }
                }
                // SSO sign-in deep link
                if (appLink != null && Intrinsics.areEqual(appLink.getScheme(), "idmelon")
                        && Intrinsics.areEqual(appLink.getHost(), "signin")) {
                    // Matches only when both the scheme and the host are exactly equal, and the
                    // full link is forwarded for the key-selection screen to parse.
                    Intent ssoIntent = new Intent(this, SecurityKeySelectionActivity.class);
                    ssoIntent.putExtra("SSO_DEEPLINK", appLink.toString());
                    this.startActivity(ssoIntent);
                    this.finish();
                } else if (appLink != null) {
                    Intent activationIntent = new Intent(this, ActivationActivity.class);
                    activationIntent.putExtra("EXTRA_TAPPED_LINK", appLink.toString());
                    this.startActivity(activationIntent);
                    this.finish();
                } else {
                    // A plain launch with no link and no push request opens the main screen.
                    this.startActivity(new Intent(this, MainActivity.class));
                    this.finish();
                }
            }
        } else {
            if (appLink != null) {
                String link = appLink.toString();
                Intrinsics.checkNotNullExpressionValue(link, "toString(...)");
                // Before activation, every link except a QR-code link goes to activation; a
                // QR-code link falls through to the intro or activation choice without its link.
                if (!StringsKt.contains(link, "QRCode", false)) {
                    Intent activationIntent = new Intent(this, ActivationActivity.class);
                    activationIntent.putExtra("EXTRA_TAPPED_LINK", appLink.toString());
                    this.startActivity(activationIntent);
                    this.finish();
                    return;
                }
            }

            if (this.getViewModel().shouldShowIntro()) {
                // Resets the stored intro flag before the intro opens; the intro screen is then
                // expected to set it again.
                AppPreferences.Companion.setIntroShown(false);
                this.startActivity(new Intent(this, IntroActivity.class));
            } else {
                this.startActivity(new Intent(this, ActivationActivity.class));
            }

            // Finishes on both the intro and the activation path, so the splash is never left on
            // the back stack.
            this.finish();
        }

    }

    /**
     * Runs only once the startup check reports that the app is not blocked. An app-level block
     * shows a dialog that closes the activity; otherwise the view model prepares the session,
     * settings and services in that order before the launch intent is routed.
     */
    private final void startAppFlow() {
        if (this.getViewModel().isAppBlocked()) {
            String title = this.getString(Strings.dialog_title);
            String message = this.getString(Strings.app_blocked_message);
            this.showDialog(title, message, false, this.getString(Strings.dialog_close), null,
                    new AlertDialogFragment.Listener() {
                        @Override
                        public void onConfirm() {
                            SplashActivity.this.finish();
                        }

                        @Override
                        public void onCancel() {
                            SplashActivity.this.finish();
                        }
                    });
        } else {
            this.getViewModel().prepareSession();
            this.getViewModel().prepareSettings();
            this.getViewModel().prepareServices();
            Intent intent = this.getIntent();
            Intrinsics.checkNotNullExpressionValue(intent, "getIntent(...)");
            // Uses the intent that started the activity; later intents reach handleIntent through
            // onNewIntent.
            this.handleIntent(intent);
        }

    }

    private final SplashViewModel getViewModel() {
        return (SplashViewModel) this.viewModel.getValue();
    }

    /**
     * Observing with this activity as lifecycle owner delivers updates only while it is started
     * and removes the observer when it is destroyed.
     */
    private final void observeStartupState() {
        LiveData startupBlocked = this.getViewModel().getStartupBlocked();
        Function1 observer = new StartupStateObserver();
        startupBlocked.observe(this, new LiveDataObserver(observer));
    }

    /**
     * Always true, so the system splash stays visible until this activity finishes after routing.
     */
    private static final boolean keepSplashOnScreen() {
        return true;
    }

    public final ViewModelFactory getViewModelFactory() {
        ViewModelFactory factory = this.viewModelFactory;
        if (factory != null) {
            return factory;
        }
        // The throw always fires here; the return after it is never reached.
        Intrinsics.throwUninitializedPropertyAccessException("viewModelFactory");
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate and before anything reads the view model, so the
        // lazy factory is already set.
        App.Companion.getAppComponent().inject(this);
        // The splash screen is installed before super.onCreate, as the androidx splash screen
        // library requires.
        SplashScreen splashScreen = SplashScreen.Companion.installSplashScreen(this);
        super.onCreate(savedInstanceState);
        Log.log(0, "SplashActivity : onCreate, action : " + this.getIntent().getAction());
        splashScreen.setKeepOnScreenCondition(SplashActivity::keepSplashOnScreen);
        // The observer is registered before checkStartup, so the result of that check is delivered
        // to it.
        this.observeStartupState();
        if (AppPreferences.shouldUpdateWebMe()) {
            new WebMeUpdateTask().execute();
        }

        // Started on every creation, independent of whether startup later turns out to be blocked.
        this.startService(new Intent(this.getApplicationContext(), SecurityKeyDataUpdaterService.class));
        this.getViewModel().checkStartup();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        super.onNewIntent(intent);
        String logMessage = "SplashActivity : onNewIntent , uri : " + intent.getData();
        Log.log(0, logMessage);
        this.handleIntent(intent);
    }

    /**
     * Builds an AlertDialogFragment and shows it through the support fragment manager with no tag;
     * a null negativeText is passed to the builder unchanged.
     */
    public final void showDialog(String title, String message, Boolean cancelable, String positiveText, String negativeText,
                                 AlertDialogFragment.Listener listener) {
        (new AlertDialogFragment()).withTitle(title).withMessage(message).withPositiveText(positiveText)
                .withNegativeText(negativeText).withCancelable(cancelable)
                .withListener(listener).show(this.getSupportFragmentManager(), null);
    }

}
