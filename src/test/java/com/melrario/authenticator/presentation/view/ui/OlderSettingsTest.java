/*
 * Opens the Settings tab of a signed-in MainActivity and exercises its cards one after another in
 * a single test, sharing one activity, fragment and binding. The cards are log sharing, the about
 * sheet, the service UUID dialog and the notification channel link, followed by a recreate with
 * the about sheet still open. The service UUID description is filled asynchronously, so the test
 * polls by sleeping and idling the main looper. Order matters: the about sheet opened early is the
 * one the final recreate checks.
 */
package com.melrario.authenticator.presentation.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.melrario.authenticator.business.R;
import com.melrario.authenticator.domain.TokenStatus;
import com.melrario.authenticator.domain.TokenType;
import com.melrario.authenticator.domain.TokenVerification;
import com.melrario.authenticator.domain.WorkspaceType;
import com.melrario.authenticator.fido.FidoTestSupport;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import api.ApiSession;
import app.databinding.SettingsScreenBinding;
import app.sheet.AboutBottomSheet;
import gatt.GattUuids;
import host.ManifestProviders;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import repository.TokenRepository;
import server.ServerAddressUtil;
import standin.StandInServer;

/**
 * Against the stand-in: the older settings page sends the log file (a content URI of the FileProvider that
 * opens), shows the about sheet, changes the service UUID (a value of the wrong length is refused) and opens the
 * Bluetooth notification channel's settings.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderSettingsTest {
    private final StandInServer server = StandInServer.shared();
    private final Application context = ApplicationProvider.getApplicationContext();

    @Test
    public void logFileAboutServiceUuidAndNotificationChannel() throws Exception {
        FidoTestSupport.resetSingletons();
        ManifestProviders.start();
        new ServerAddressUtil(context).useLocalServer(server.baseUrl());
        String token = server.activeToken("set@example.org", "Acme");
        TokenRepository.getInstance(context).saveSession(new ApiSession("s1", token, TokenStatus.ACTIVE, "Active", "#2E7D32", "Acme", null, "w1",
                WorkspaceType.BUSINESS, "Sam", "Set", server.accountId("set@example.org"), 0L, TokenType.LOCAL, TokenVerification.NONE, "p1", "Policy"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.settings);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment settings = main.getSupportFragmentManager().getPrimaryNavigationFragment();
        // getBinding returns the binding already attached to the fragment's root view, which gives
        // the test the card views as fields.
        SettingsScreenBinding binding = DataBindingUtil.getBinding(settings.getView());
        // Stops as soon as the description contains the current UUID, or after 100 rounds of 50 ms
        // (about five seconds). If the text never arrives, the assertEquals below fails and shows
        // the actual text.
        for (int i = 0; i < 100 && !binding.serviceUuidDescription.getText().toString().contains(GattUuids.uuid.toString()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(context.getString(R.string.service_uuid_description, GattUuids.uuid.toString()), binding.serviceUuidDescription.getText().toString());

        // The log file goes out as a content URI of the FileProvider, and it opens.
        binding.applicationLog.performClick();
        // The click starts a chooser; the send intent it wraps is carried in EXTRA_INTENT, and the
        // file URI is in that intent's EXTRA_STREAM.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri log = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", log.getScheme());
        // The authority must match the FileProvider that ManifestProviders.start created. Without
        // that provider, openInputStream below would find nothing to open.
        assertEquals("com.melrario.authenticator.business.provider", log.getAuthority());
        // (left open: closing a provider's descriptor needs java.io opened to Robolectric)
        InputStream in = context.getContentResolver().openInputStream(log);
        // readAllBytes reads the whole log, which must contain the text "Rows".
        assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Rows"));

        // The about sheet.
        binding.aboutCardView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        boolean about = false;
        // The sheet is added to the settings fragment's parent manager; the loop only asks whether
        // any fragment there is an AboutBottomSheet.
        for (Fragment f : settings.getParentFragmentManager().getFragments()) {
            about |= f instanceof AboutBottomSheet;
        }
        assertTrue(about);

        // The service UUID: a value of the wrong length is refused, 32 characters are taken.
        binding.serviceUuidButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The input dialog is found by SettingsFragment.LOG_TAG, the tag it is shown under.
        DialogFragment input = (DialogFragment) settings.getParentFragmentManager().findFragmentByTag(SettingsFragment.LOG_TAG);
        AlertDialog dialog = (AlertDialog) input.getDialog();
        EditText field = dialog.findViewById(R.id.input);
        field.setText("1234");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // "1234" has 4 characters rather than 32, so pressing OK leaves the dialog showing instead
        // of dismissing it.
        assertTrue(dialog.isShowing());
        field.setText("0123456789abcdef0123456789abcdef");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A fixed 20 rounds of 50 ms (one second) give the write and the row's update time to
        // reach the page. Unlike the earlier loop, this one does not stop early.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Stored in the setting row, and the page shows it after the row's new value comes back.
        assertEquals("0123456789abcdef0123456789abcdef", repository.AuthenticatorFactory.getInstance(context).getVallaTec().getServiceUuid());
        assertEquals(context.getString(R.string.service_uuid_description, "0123456789abcdef0123456789abcdef"), binding.serviceUuidDescription.getText().toString());

        // The Bluetooth notifications' channel settings.
        binding.connectionVibrationCard.performClick();
        Intent channel = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, channel.getAction());
        // The channel id must equal the id under which the app registers its Bluetooth
        // notification channel.
        assertEquals("BLUETOOTH_NOTIFICATIONS", channel.getStringExtra(Settings.EXTRA_CHANNEL_ID));
        assertNotNull(channel.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        // The about sheet, still open, is recreated with the screen on a rotation, with the version.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        AboutBottomSheet rotated = null;
        // The lookup goes through controller.get(), because main still refers to the destroyed
        // instance.
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof AboutBottomSheet) rotated = (AboutBottomSheet) f;
        }
        TextView version = rotated.getDialog().findViewById(R.id.versionTextView);
        // The check uses startsWith, so the text may continue after the version name.
        assertTrue(version.getText().toString().startsWith("App Version: " + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName));
    }
}
