/*
 * Drives MainActivity's dashboard into the selected key's settings, using keys stored against the
 * shared server. The first test renames the key through a dialog and checks the new name on the
 * settings screen and then on the dashboard pager. It then removes the key through two
 * confirmations and checks both the database and the pager. The second test posts three log
 * entries for a key and expects the logs list to show three rows. settle waits for its condition,
 * and clickDialog and dialogButton act on the latest dialog.
 */
package com.melrario.authenticator.presentation.securityKeySettings;

import static com.melrario.authenticator.presentation.main.MainScreenTestSupport.POSITIVE;
import static com.melrario.authenticator.presentation.main.MainScreenTestSupport.clickDialog;
import static com.melrario.authenticator.presentation.main.MainScreenTestSupport.database;
import static com.melrario.authenticator.presentation.main.MainScreenTestSupport.dialogButton;
import static com.melrario.authenticator.presentation.main.MainScreenTestSupport.io;
import static com.melrario.authenticator.presentation.main.MainScreenTestSupport.server;
import static com.melrario.authenticator.presentation.main.MainScreenTestSupport.settle;
import static com.melrario.authenticator.presentation.main.MainScreenTestSupport.storeKey;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import adapter.SecurityKeyPagerAdapter;

import com.melrario.authenticator.R;
import com.melrario.authenticator.domain.SecurityKeyType;
import com.melrario.authenticator.domain.WorkspaceType;
import com.melrario.authenticator.presentation.main.MainActivity;
import com.melrario.authenticator.presentation.main.MainScreenTestSupport;

import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The dashboard's settings button opens the selected key's settings, which rename the key on
 * the server (an empty name is refused; the dashboard then shows the new name) and remove it (the
 * phone forgets its rows and, with another key left, the screen goes back to the dashboard, whose
 * pager has only that key); Details shows the key's activity log, the activities of all its passkeys.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityKeySettingsTest {

    @Test
    public void renameRefusesAnEmptyNameThenRenamesAndRemovalGoesHome() throws Exception {
        Application app = MainScreenTestSupport.prepare();
        // This key is expected to be the selected page, since the settings screen shows "Key
        // j8-key", the default name built from the id.
        storeKey("j8-key", server.activeToken("j8@example.com", "Team"), "j8@example.com", WorkspaceType.BUSINESS, SecurityKeyType.STANDARD, true);
        // The second key keeps the dashboard alive after removal, so navigation returns home
        // instead of elsewhere.
        storeKey("j8-other", server.activeToken("j8-other@example.com", "Team"), "j8-other@example.com", WorkspaceType.BUSINESS, SecurityKeyType.STANDARD, false);
        MainActivity activity = MainScreenTestSupport.launch(app);
        NavController nav = MainScreenTestSupport.navController(activity);
        // Waits until the button is shown, not merely inflated.
        settle(() -> activity.findViewById(R.id.btnKeySettings) != null && activity.findViewById(R.id.btnKeySettings).isShown());
        activity.findViewById(R.id.btnKeySettings).performClick();
        // lytContent becomes visible once the key's settings have loaded.
        settle(() -> activity.findViewById(R.id.lytContent) != null && activity.findViewById(R.id.lytContent).getVisibility() == View.VISIBLE);
        TextView name = activity.findViewById(R.id.txtSecurityKeyName);
        assertEquals("Key j8-key", name.getText().toString());

        // Rename: an emptied name leaves Save disabled.
        activity.findViewById(R.id.txtRename).performClick();
        EditText edit = ShadowDialog.getLatestDialog().findViewById(R.id.editText);
        edit.setText("");
        // With an empty name, Save stays disabled, so that name never reaches the server.
        assertFalse(dialogButton(POSITIVE).isEnabled());
        edit.setText("Laptop key");
        assertTrue(dialogButton(POSITIVE).isEnabled());
        clickDialog(POSITIVE);
        // The header updates only after the rename has gone through.
        settle(() -> "Laptop key".equals(name.getText().toString()));
        // Back on the dashboard, the key's page has the new name.
        nav.popBackStack();
        // Pages are joined with commas in pager order, so the expected value is "Laptop key,Key
        // j8-other".
        settle(() -> "Laptop key,Key j8-other".equals(pages(activity)));
        settle(() -> activity.findViewById(R.id.btnKeySettings) != null && activity.findViewById(R.id.btnKeySettings).isShown());
        activity.findViewById(R.id.btnKeySettings).performClick();
        settle(() -> activity.findViewById(R.id.lytContent) != null && activity.findViewById(R.id.lytContent).getVisibility() == View.VISIBLE);

        // Remove: confirmed, and confirmed again for a key that is not premium.
        activity.findViewById(R.id.lblRemove).performClick();
        // The first confirmation, using the remove wording.
        settle(() -> MainScreenTestSupport.latestDialogShows(activity.getString(R.string.remove_confirm)));
        clickDialog(POSITIVE);
        // The second confirmation, reached here for a key that is not premium.
        settle(() -> MainScreenTestSupport.latestDialogShows(activity.getString(R.string.remove_anyway)));
        clickDialog(POSITIVE);
        settle(() -> nav.getCurrentDestination().getId() == R.id.homeFragment);
        // The phone's enrollment row for the removed key is gone.
        assertNull(io(() -> database().enrollmentDao().getById("j8-key")));
        settle(() -> "Key j8-other".equals(pages(activity)));
    }

    /** The names on the dashboard's key pages, in order. */
    private static String pages(MainActivity activity) {
        // Returns null while the pager or its adapter isn't ready, so settle's comparison fails
        // and it keeps waiting.
        ViewPager2 pager = activity.findViewById(R.id.vpgSecurityKeys);
        return pager == null || pager.getAdapter() == null ? null : ((SecurityKeyPagerAdapter) pager.getAdapter()).getCurrentList().stream()
                .map(key -> key.getSecurityKeyConfig().getName()).collect(Collectors.joining(","));
    }

    @Test
    public void detailsShowTheKeysActivityLog() throws Exception {
        Application app = MainScreenTestSupport.prepare();
        String token = server.activeToken("j8-details@example.com", "Team");
        storeKey("j8-details", token, "j8-details@example.com", WorkspaceType.BUSINESS, SecurityKeyType.STANDARD, true);
        for (String credential : new String[]{"cred-1", "cred-2", "cred-3"}) {
            // Each post uses the key's token and the same fixed request payload, with only
            // credentialId differing, giving three entries.
            MainScreenTestSupport.call("POST", "logs", token, "{\"credentialId\":\"" + credential + "\",\"cTapRequest\":\"83000e02a1016a72702e6578616d706c65\"}");
        }
        MainActivity activity = MainScreenTestSupport.launch(app);
        settle(() -> activity.findViewById(R.id.btnKeySettings) != null && activity.findViewById(R.id.btnKeySettings).isShown());
        activity.findViewById(R.id.btnKeySettings).performClick();
        settle(() -> activity.findViewById(R.id.lytDetails) != null && activity.findViewById(R.id.lytDetails).isShown());
        activity.findViewById(R.id.lytDetails).performClick();
        // Waits for both the logs destination and its list view, since navigation can finish
        // before the view is inflated.
        settle(() -> MainScreenTestSupport.navController(activity).getCurrentDestination().getId() == R.id.logsFragment
                && activity.findViewById(R.id.list) != null);
        RecyclerView list = activity.findViewById(R.id.list);
        // Three posted entries should produce exactly three rows.
        settle(() -> list.getAdapter().getItemCount() == 3);
    }
}
