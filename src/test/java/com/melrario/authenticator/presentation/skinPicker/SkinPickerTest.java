/*
 * Drives the main screen end to end under Robolectric: one business key is stored with the shared
 * server's active token, its settings are opened, and the second skin in the grid is picked. Each
 * step passes a condition to settle before the next click, so the order matters: the settings
 * button must be shown, then the content layout visible, then the grid filled with four children.
 * The choice is then checked in three places: the screen that follows, the label in settings, and
 * the key's skin column read back from the database.
 */
package com.melrario.authenticator.presentation.skinPicker;

import static com.melrario.authenticator.presentation.main.MainScreenTestSupport.database;
import static com.melrario.authenticator.presentation.main.MainScreenTestSupport.io;
import static com.melrario.authenticator.presentation.main.MainScreenTestSupport.server;
import static com.melrario.authenticator.presentation.main.MainScreenTestSupport.settle;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;

import com.melrario.authenticator.R;
import com.melrario.authenticator.domain.SecurityKeyType;
import com.melrario.authenticator.domain.WorkspaceType;
import com.melrario.authenticator.presentation.activation.SecurityKeySkin;
import com.melrario.authenticator.presentation.main.MainActivity;
import com.melrario.authenticator.presentation.main.MainScreenTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Opened from the key's settings, the skin picker shows the skins by name in a grid; the one
 * chosen is given to the key on the server, saved on the phone, and settings show its name.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinPickerTest {

    @Test
    public void skinChosenForAKeyIsSavedAndShown() throws Exception {
        // prepare returns the Application used for every later string lookup, and the key is
        // stored before the activity is launched so that the main screen opens with it.
        Application app = MainScreenTestSupport.prepare();
        MainScreenTestSupport.storeKey("k-skin", server.activeToken("skin@example.com", "Team"), "skin@example.com",
                WorkspaceType.BUSINESS, SecurityKeyType.STANDARD, true);
        MainActivity activity = MainScreenTestSupport.launch(app);
        NavController nav = MainScreenTestSupport.navController(activity);
        // Both checks are needed because findViewById returns null until the view exists, and a
        // button that is present but not shown should not be clicked.
        settle(() -> activity.findViewById(R.id.btnKeySettings) != null && activity.findViewById(R.id.btnKeySettings).isShown());
        activity.findViewById(R.id.btnKeySettings).performClick();
        settle(() -> activity.findViewById(R.id.lytContent) != null && activity.findViewById(R.id.lytContent).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.lytSkin).performClick();
        // Four children means the whole grid is bound, and getChildAt(1) below relies on that
        // order.
        settle(() -> activity.findViewById(R.id.recyclerResLayout) != null
                && ((RecyclerView) activity.findViewById(R.id.recyclerResLayout)).getChildCount() == 4);
        // The grid lists blue, red, green, grey by their names: red is the second.
        View red = ((RecyclerView) activity.findViewById(R.id.recyclerResLayout)).getChildAt(1);
        assertEquals(app.getString(R.string.skin_red), ((TextView) red.findViewById(R.id.skinName)).getText().toString());
        red.performClick();
        // Picking a skin returns to the key's settings fragment, so txtSkin is read on the
        // settings screen and not on the picker.
        settle(() -> nav.getCurrentDestination().getId() == R.id.securityKeySettingFragment);
        settle(() -> app.getString(R.string.skin_red).equals(((TextView) activity.findViewById(R.id.txtSkin)).getText().toString()));
        // The skin is stored as the int colour of SecurityKeySkin.SKIN_RED in security_key_config,
        // which is reached through the key's config_id. The query runs inside io and its int
        // result is compared.
        settle(() -> SecurityKeySkin.SKIN_RED.getColor() == io(() -> {
            android.database.Cursor c = database().getOpenHelper().getReadableDatabase().query(
                    "SELECT c.skin FROM security_key k JOIN security_key_config c ON c.id = k.config_id WHERE k.id = ?", new Object[]{"k-skin"});
            // The finally closes the cursor even when getInt throws because the query found no
            // row.
            try {
                c.moveToFirst();
                return c.getInt(0);
            } finally {
                c.close();
            }
        }));
    }
}
