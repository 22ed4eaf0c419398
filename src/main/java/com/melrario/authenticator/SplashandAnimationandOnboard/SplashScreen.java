/*
 * Launch screen that decides where the app opens: it reads the launch intent, a first-run flag in
 * the MyPrefsSplash preferences and whether TokenRepository holds a session, then starts the
 * intro, token activation, getting-started or main screen and finishes itself. onCreate also
 * starts two background requests, a version and notify-id report through PushRegistrationHelper
 * and an update check through UpdateHelper, whose results do not feed into the navigation choice
 * here. Intents carrying both id and msgRequest extras start a FIDO pairing via
 * FidoPairingManager, both at launch and in onNewIntent. Delayed navigation is posted on
 * splashHandler so onDestroy can cancel it.
 */
package com.melrario.authenticator.SplashandAnimationandOnboard;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.melrario.authenticator.SplashandAnimationandOnboard.intro.IntroActivity;
import com.melrario.authenticator.app.App;
import com.melrario.authenticator.business.R;
import com.melrario.authenticator.domain.gate.account.status.TokenResponseModel;
import com.melrario.authenticator.domain.gate.notifyservice.UpdateAppVersionResponseModel;
import com.melrario.authenticator.domain.gate.notifyservice.UpdateNotifyIdResponseModel;
import com.melrario.authenticator.multipleWorkspaceTokenActivation.ui.activity.GettingStartActivationActivity;
import com.melrario.authenticator.multipleWorkspaceTokenActivation.ui.activity.TokenActivationActivity;
import com.melrario.authenticator.presentation.view.ui.MainActivity;

import client.ClientInfoProvider;
import app.logging.AppLogger;
import app.logging.LogCategory;
import app.logging.LogLevel;
import app.logging.LogSubCategory;
import app.notifyservice.AppVersionCallback;
import app.notifyservice.AppVersionUpdater;
import app.notifyservice.NotifyIdUpdateCallback;
import app.notifyservice.NotifyIdUpdaterImpl;
import fido.pairing.FidoPairingManager;
import app.pairing.AppPreferences;
import app.pairing.AppSettings;
import app.callback.ProgressView;
import app.callback.PushRegistrationHelper;
import repository.TokenRepository;
import account.request.TokenCallback;
import app.update.AppUpdateType;
import app.update.UpdateHelper;
import app.update.UpdateState;
import app.viewmodel.PairingViewModel;

public class SplashScreen extends AppCompatActivity {

    public static final String TAG = "SplashScreen";
    /**
     * Session lookups here pick the target screen: a non-null getSession sends the user to
     * MainActivity, null sends them to GettingStartActivationActivity.
     */
    private final TokenRepository accountStore = TokenRepository.getInstance(App.getApplication());
    /**
     * Data URI of the launching intent, set in onCreate and again in routeLaunchIntent, and read
     * by finishFirstRun after its delay.
     */
    private Uri tappedLink = null;
    private Boolean isFirstTime;
    /**
     * Static, so it is shared by every instance; onCreate only asks it for the preference name
     * passed to AppPreferences.createPreferences.
     */
    public static AppPreferences helper = new AppPreferences();
    private SharedPreferences prefs;
    private PairingViewModel viewModel;
    /**
     * The no-argument Handler binds to the looper of the thread constructing the activity, so
     * delayed navigation runs there; onDestroy clears every pending post.
     */
    private final Handler splashHandler = new Handler();

    /**
     * Picks the destination for a launch that is not the first run. Pairing extras take precedence
     * over a deep link, so an intent carrying both id/msgRequest and a data URI goes to pairing
     * and the URI is not used.
     */
    private void routeLaunchIntent() {
        Intent intentDeepLink = getIntent();
        tappedLink = intentDeepLink.getData();

        Bundle intentExtras = getIntent().getExtras();
        Intent intent = null;



        // Both id and msgRequest must be present; ip, location, msgTimestamp and appId are read
        // with getString and arrive as null when absent.
        if (null != intentExtras && null != intentExtras.get("id") && null != intentExtras.get("msgRequest")) {
            if(accountStore.getSession() != null) {
                intent = new Intent(SplashScreen.this, MainActivity.class);
                startActivity(intent);
                finish();
            } else {
                intent = new Intent(SplashScreen.this, GettingStartActivationActivity.class);
                startActivity(intent);
                finish();
            }

            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            // finish only schedules the teardown, so pairing still starts here after the next
            // screen has been launched.
            FidoPairingManager.getInstance().startPairing(intentExtras.getString("msgRequest"), intentExtras.getString("id"),
                    intentExtras.getString("ip"), intentExtras.getString("location"), intentExtras.getString("msgTimestamp"), intentExtras.getString("appId"));

        } else if (tappedLink != null) {
            // The link is passed on as a string under TAPPED_LINK for the activation screen to
            // read.
            intent = new Intent(SplashScreen.this, TokenActivationActivity.class);
            intent.putExtra("TAPPED_LINK", tappedLink.toString());
            Log.d(TAG, "getHttpFidoNotificationExtras: TAPPED_LINK" + tappedLink.toString());
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            startActivity(intent);
            finish();
        } else {
            // The delay is tied to the activity's Handler and is cancelled in onDestroy if the
            // activity goes away first.
            splashHandler.postDelayed(this::openNextScreen, 2000);
        }
    }

    /**
     * Runs after the 2000 ms splash delay; the session is checked at that moment, not when the
     * delay was posted.
     */
    private void openNextScreen() {
        Intent intent;
        if(accountStore.getSession() != null) {
            intent = new Intent(SplashScreen.this, MainActivity.class);
            startActivity(intent);
        } else {
            intent = new Intent(SplashScreen.this, GettingStartActivationActivity.class);
            startActivity(intent);
        }
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        finish();
    }


    /**
     * Reports the installed version and notify id at most once per version change. The token
     * arrives through the showError callback of PushRegistrationHelper.register; the other two
     * callbacks do nothing.
     */
    private void checkAppVersion() {
        PushRegistrationHelper.register(new ProgressView() {
            @Override
            public void showLoading() {
            }

            @Override
            public void hideLoading() {
            }

            @Override
            public void showError(String token) {
                String appPackageName;

                try {
                    PackageManager packageManager = App.getAppContext().getPackageManager();
                    // versionName of this package; on NameNotFoundException it falls back to an
                    // empty string, which is then compared and sent like any other version.
                    appPackageName = packageManager.getPackageInfo(App.getAppContext().getPackageName(), PackageManager.GET_META_DATA).versionName;

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    appPackageName = "";
                }

                // Example: stored 1.4 and installed 1.5 differ, so the report runs; once onSuccess
                // stores 1.5, later launches skip it. Without a session nothing is sent and the
                // stored value stays unchanged.
                if (AppSettings.getAppVersion(App.getAppContext()) == null || !AppSettings.getAppVersion(App.getAppContext()).equals(appPackageName)) {
                    if (accountStore.getSession() != null) {
                        String finalAppPackageName = appPackageName;
                        new AppVersionUpdater().fetchAppVersion(token, appPackageName, "android", new AppVersionCallback() {
                            @Override
                            public void onSuccess(UpdateAppVersionResponseModel updateAppVersionResponseModel) {
                                AppLogger.logDebugEvent(LogLevel.LOG, LogCategory.SERVER_CALL, LogSubCategory.APP_VERSION, "Updating app version", "Updating app version done successfully");
                                // The version is stored only on success, so a failed report is
                                // retried on the next launch.
                                AppSettings.setAppVersion(App.getAppContext(), finalAppPackageName);
                            }

                            @Override
                            public void onError() {

                            }
                        });

                        // Sent under the same condition as the version report, but its result is
                        // not recorded, so it repeats whenever the version report repeats.
                        new NotifyIdUpdaterImpl().updateNotifyId(new ClientInfoProvider().getClientId(), token, new NotifyIdUpdateCallback() {
                            @Override
                            public void onSuccess(UpdateNotifyIdResponseModel updateNotifyIdResponseModel) {

                            }

                            @Override
                            public void onError() {

                            }

                            @Override
                            public void onNetworkUnavailable() {

                            }
                        });
                    }
                }
            }
        });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The background requests start before navigation is chosen, and the first-run flag is
        // read before deciding whether to delay or route.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        viewModel = new ViewModelProvider(this).get(PairingViewModel.class);

        checkAppVersion();
        UpdateHelper.sendRequest(new TokenCallback() {
            @Override
            public void onSuccess(TokenResponseModel tokenResponseModel) {
                // Marks the pairing view model as paired when the token request succeeds.
                viewModel.setPairedFlag(true);
            }

            @Override
            public void onComplete() {
                // Flags an immediate update whenever the request completes; the notification is
                // shown only while the app is not in the foreground.
                UpdateState.getInstance().update(true, AppUpdateType.IMMEDIATE);
                if (!App.Companion.isForeground())
                    UpdateHelper.showUpdateNotification();
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError() {

            }
        });

        AppPreferences.createPreferences(this, helper.getPreferenceName());

        Intent intentDeepLink = getIntent();
        tappedLink = intentDeepLink.getData();

        prefs = getSharedPreferences("MyPrefsSplash", MODE_PRIVATE);
        // Defaults to true, so a fresh install or cleared app data counts as the first run.
        isFirstTime = prefs.getBoolean("firstTime", true);

        if (isFirstTime){
            // The first run waits 2000 ms and then goes through finishFirstRun, which does not
            // look at pairing extras.
            splashHandler.postDelayed(this::finishFirstRun, 2000);
        } else routeLaunchIntent();
    }

    /**
     * Clears the first-run flag before navigating; apply updates the in-memory preferences at once
     * and writes to disk in the background. A deep link still goes straight to token activation,
     * otherwise the intro screen opens.
     */
    private void finishFirstRun(){
        SharedPreferences.Editor editor = prefs.edit();
        isFirstTime = false;
        editor.putBoolean("firstTime",false);
        editor.apply();

        if (tappedLink != null) {
            final Intent intent = new Intent(SplashScreen.this, TokenActivationActivity.class);
            intent.putExtra("TAPPED_LINK", tappedLink.toString());
            startActivity(intent);

        } else {

            final Intent intent = new Intent(SplashScreen.this, IntroActivity.class);
            startActivity(intent);
        }

        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        finish();
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback, so a delayed openNextScreen or
        // finishFirstRun cannot start an activity after destroy.
        splashHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Reads the intent passed to this method.
        Bundle intentExtras = intent.getExtras();

        // Only intents with both id and msgRequest are handled; any other new intent is ignored
        // and the splash keeps its current path.
        if (null != intentExtras && null != intentExtras.get("id") && null != intentExtras.get("msgRequest")) {
            FidoPairingManager.getInstance().startPairing(intentExtras.getString("msgRequest"), intentExtras.getString("id"),
                    intentExtras.getString("ip"), intentExtras.getString("location"), intentExtras.getString("msgTimestamp"), intentExtras.getString("appId"));
            // Here the activity finishes without starting another screen; pairing continues
            // through FidoPairingManager.
            finish();
        }
    }
}
