package com.melrario.authenticator.presentation.skinPicker;

import static com.melrario.authenticator.presentation.securityKeySettings.KeyScreensSupport.database;
import static com.melrario.authenticator.presentation.securityKeySettings.KeyScreensSupport.io;
import static com.melrario.authenticator.presentation.securityKeySettings.KeyScreensSupport.server;
import static com.melrario.authenticator.presentation.securityKeySettings.KeyScreensSupport.waitFor;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.melrario.authenticator.R;
import com.melrario.authenticator.domain.SecurityKeyType;
import com.melrario.authenticator.domain.WorkspaceType;
import com.melrario.authenticator.presentation.activation.SecurityKeySkin;
import com.melrario.authenticator.presentation.securityKeySettings.KeyScreensSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J10: opened from the key's settings, the skin picker shows the skins in a grid; the one chosen
 * is given to the key on the server, saved on the phone, and the picker goes back to settings.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinPickerTest {

    @After
    public void closeDatabase() {
        KeyScreensSupport.closeDatabase();
    }

    @Test
    public void skinChosenForAKeyIsSavedAndShown() {
        String token = server.activeToken("skin@example.com", "Team");
        KeyScreensSupport.storeKey("k-skin", token, "Skin key", WorkspaceType.BUSINESS, SecurityKeyType.STANDARD);
        KeyScreensSupport.Host host = KeyScreensSupport.launch();
        Bundle args = new Bundle();
        args.putString("securityKeyId", "k-skin");
        host.nav().navigate(R.id.securityKeySettingFragment, args);
        Bundle skinArgs = new Bundle();
        skinArgs.putString("deviceUuid", "k-skin");
        skinArgs.putInt("currentSkin", SecurityKeySkin.SKIN_GREY.getColor());
        skinArgs.putBoolean("lightToolbar", false);
        host.nav().navigate(R.id.skin, skinArgs);
        waitFor("the skins", () -> host.findViewById(R.id.recyclerResLayout) != null
                && ((RecyclerView) host.findViewById(R.id.recyclerResLayout)).getChildCount() == 4);
        // The grid lists blue, red, green, grey: red is the second.
        ((RecyclerView) host.findViewById(R.id.recyclerResLayout)).getChildAt(1).performClick();
        waitFor("settings again", () -> host.nav().getCurrentDestination().getId() == R.id.securityKeySettingFragment);
        waitFor("the red skin stored", () -> SecurityKeySkin.SKIN_RED.getColor() == io(() -> {
            android.database.Cursor c = database().getOpenHelper().getReadableDatabase().query(
                    "SELECT c.skin FROM security_key k JOIN security_key_config c ON c.id = k.config_id WHERE k.id = ?", new Object[]{"k-skin"});
            try {
                c.moveToFirst();
                return c.getInt(0);
            } finally {
                c.close();
            }
        }));
    }
}
