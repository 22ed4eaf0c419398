package com.melrario.authenticator.presentation.main;

import static com.melrario.authenticator.presentation.main.MainScreenTestSupport.latestDialogShows;
import static com.melrario.authenticator.presentation.main.MainScreenTestSupport.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.view.GravityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;
import androidx.drawerlayout.widget.DrawerLayout;

import com.melrario.authenticator.R;
import com.melrario.authenticator.domain.SecurityKeyType;
import com.melrario.authenticator.domain.WorkspaceType;
import com.melrario.authenticator.model.UpdateStatus;
import com.melrario.authenticator.presentation.view.ui.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import app.databinding.SettingsScreenBinding;
import repository.AuthenticatorFactory;
import standin.StandInServer;
import updates.AppNotifier;
import updates.UpdateChecker;

/**
 * The splash starts the main screen for an activated user. It shows the drawer and the
 * dashboard in its nav host, walks the permission chain (notifications, then Bluetooth) and
 * exports the log from the drawer. The drawer's Settings open the older settings page (a switch
 * saves the setting; the pairing card opens the paired computers) and its Activity logs the selected
 * key's activity log from the server, not another key's. An update result or a notice reaches the
 * main screen once it observes them.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void theMainScreenShowsTheDashboardWalksThePermissionChainAndSendsTheLog() throws Exception {
        Application app = MainScreenTestSupport.prepare();
        String token = StandInServer.shared().activeToken("j5@example.com", "Team");
        // Stored as the default key (last argument `true`), the state an activation leaves behind.
        MainScreenTestSupport.storeKey("j5-key", token, "j5@example.com", WorkspaceType.BUSINESS, SecurityKeyType.STANDARD, true);

        // `setup()` takes the activity through create, start and resume before it is returned.
        MainActivity activity = MainScreenTestSupport.launch(app);
        // A condition of `() -> true` gives exactly one idle pass of the main looper: on the first
        // round `settle` idles, sees the condition hold and returns.
        settle(() -> true);
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        assertEquals(R.id.homeFragment, MainScreenTestSupport.navController(activity).getCurrentDestination().getId());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START));

        // Notifications first: the description, then the system request.
        ShadowActivity shadow = shadowOf(activity);
        // The explanation dialog must come before any system request, so the latest dialog is
        // checked right after launch.
        assertEquals(app.getString(R.string.permission_description_notification),
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(() -> true);
        // Granting notifications is what moves the chain on, and the returned names prove this
        // request asked for that one permission only.
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, answerPermissions(shadow, PackageManager.PERMISSION_GRANTED));
        // Waits up to 300 rounds of idle plus 20 ms sleep, roughly six seconds, for the Bluetooth
        // explanation to replace the notification one.
        settle(() -> latestDialogShows(app.getString(R.string.permission_description_bluetooth)));

        // Then Bluetooth. The user refuses scanning: the chain stops before the enable prompt.
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(() -> true);
        // The results line up with the requested names by position: connect granted, scan denied,
        // advertise granted.
        assertArrayEquals(new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_ADVERTISE},
                answerPermissions(shadow, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED));
        settle(() -> true);
        // With scanning refused, no further activity is started for a result, so the enable prompt
        // never appears.
        assertNull(shadow.peekNextStartedActivityForResult());

        // Send logs from the drawer: the share sheet gets the log file.
        while (shadow.getNextStartedActivity() != null) {
            // the permission screens started so far
        }
        // The loop above empties the shadow's queue of started activities, so the next one read is
        // the share sheet and not a permission screen.
        drawer.openDrawer(GravityCompat.START);
        activity.findViewById(R.id.itemSendLogs).performClick();
        settle(() -> shadow.peekNextStartedActivity() != null);
        // The log is sent as a chooser that wraps an `ACTION_SEND` intent, so the stream and
        // recipient are read from that inner intent.
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri log = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(log);
        assertEquals("content", log.getScheme());
        // The recipient is the support address from the resources, checked at index 0 of the email
        // array.
        assertEquals(app.getString(R.string.supportEmail), send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void theDrawerOpensTheSettingsAndTheSelectedKeysActivityLog() throws Exception {
        Application app = MainScreenTestSupport.prepare();
        String token = StandInServer.shared().activeToken("j5-logs@example.com", "Team");
        String other = StandInServer.shared().activeToken("j5-other@example.com", "Team");
        MainScreenTestSupport.storeKey("j5-logs", token, "j5-logs@example.com", WorkspaceType.BUSINESS, SecurityKeyType.STANDARD, true);
        // Only the first key is stored as the default; the second is stored with `false`.
        MainScreenTestSupport.storeKey("j5-other", other, "j5-other@example.com", WorkspaceType.BUSINESS, SecurityKeyType.STANDARD, false);
        // Three log entries are posted straight to the server: two under the selected key's token
        // and one under the other key's. The activity list below expects a count of 2.
        for (String[] log : new String[][]{{token, "cred-a"}, {token, "cred-b"}, {other, "cred-c"}}) {
            MainScreenTestSupport.call("POST", "logs", log[0], "{\"credentialId\":\"" + log[1] + "\",\"cTapRequest\":\"83000e02a1016a72702e6578616d706c65\"}");
        }
        MainActivity activity = MainScreenTestSupport.launch(app);
        NavController nav = MainScreenTestSupport.navController(activity);
        // The dashboard is ready once its key settings button is on screen; drawer items are
        // tapped only after that.
        settle(() -> activity.findViewById(R.id.btnKeySettings) != null && activity.findViewById(R.id.btnKeySettings).isShown());

        activity.findViewById(R.id.itemSettings).performClick();
        // Both conditions are needed because the settings destination becomes the primary
        // navigation fragment before its view exists, and the binding is read from that view.
        settle(() -> MainScreenTestSupport.current(activity) instanceof SettingsFragment && MainScreenTestSupport.current(activity).getView() != null);
        SettingsScreenBinding settings = DataBindingUtil.getBinding(MainScreenTestSupport.current(activity).requireView());
        // Waits for the settings page's description text, so the page has finished loading before
        // the switch is read.
        settle(() -> settings.serviceUuidDescription.getText().length() > 0);
        boolean vibration = settings.connectionVibrationSwitch.isChecked();
        settings.connectionVibrationSwitch.performClick();
        // The switch's state is recorded before the click, and the wait ends once the stored value
        // reported by `getVallaTec().isBiometric()` differs from it.
        settle(() -> AuthenticatorFactory.getInstance(app).getVallaTec().isBiometric() != vibration);
        settings.pairCardView.performClick();
        settle(() -> nav.getCurrentDestination().getId() == R.id.managePairedPcsFragment);

        // `false` keeps the home destination on the back stack, so the drawer's next item opens
        // from the dashboard.
        nav.popBackStack(R.id.homeFragment, false);
        activity.findViewById(R.id.itemLogs).performClick();
        settle(() -> nav.getCurrentDestination().getId() == R.id.logsFragment && activity.findViewById(R.id.list) != null);
        RecyclerView list = activity.findViewById(R.id.list);
        // A count of 2 matches the two entries posted under the selected key's token and excludes
        // the one posted under the other key.
        settle(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void updateResultsAndNoticesReachTheObservingMainScreen() throws Exception {
        Application app = MainScreenTestSupport.prepare();
        String token = StandInServer.shared().activeToken("j5-notice@example.com", "Team");
        MainScreenTestSupport.storeKey("j5-notice", token, "j5-notice@example.com", WorkspaceType.BUSINESS, SecurityKeyType.STANDARD, true);
        MainActivity activity = MainScreenTestSupport.launch(app);
        settle(() -> true);
        UpdateChecker checker = UpdateChecker.getInstance();
        AppNotifier notifier = AppNotifier.getInstance();
        // The activity is added to both singletons here and removed in the `finally` block, so
        // neither keeps this activity after the test.
        checker.addObserver(activity);
        notifier.addObserver(activity);
        try {
            checker.setUpdateVersion("9.9");
            checker.setUpdateStatus(UpdateStatus.UPDATE_AVAILABLE);
            checker.notifyObservers();
            // The message is the update resource formatted with the version set above, so the
            // dialog's text must match "9.9" exactly.
            settle(() -> latestDialogShows(app.getString(R.string.update_available_message, "9.9")));

            notifier.setMessageTitle("Workspace");
            notifier.setMessageBody("The workspace has changed.");
            notifier.setNotifyType(AppNotifier.NotifyType.UPDATE_WORKSPACE);
            notifier.notifyObservers();
            // The notice's body set above is the text looked for in the newest dialog.
            settle(() -> latestDialogShows("The workspace has changed."));
        } finally {
            checker.deleteObserver(activity);
            notifier.deleteObserver(activity);
        }
    }

    /** The system's permission screen answers the pending request; returns what it asked for. */
    private static String[] answerPermissions(ShadowActivity shadow, int... results) {
        // Takes the pending for-result start and requires it to be the system permission request.
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.intent.getAction());
        String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // Answers as the permission screen would: the requested names go back together with the
        // int results, position by position, under the results extra key given as a literal.
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        // The names are returned so the caller can assert exactly which permissions this step
        // asked for.
        return names;
    }
}
