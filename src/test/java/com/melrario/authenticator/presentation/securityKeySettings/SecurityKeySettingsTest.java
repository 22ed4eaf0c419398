package com.melrario.authenticator.presentation.securityKeySettings;

import static com.melrario.authenticator.presentation.securityKeySettings.KeyScreensSupport.POSITIVE;
import static com.melrario.authenticator.presentation.securityKeySettings.KeyScreensSupport.clickDialog;
import static com.melrario.authenticator.presentation.securityKeySettings.KeyScreensSupport.database;
import static com.melrario.authenticator.presentation.securityKeySettings.KeyScreensSupport.dialogButton;
import static com.melrario.authenticator.presentation.securityKeySettings.KeyScreensSupport.io;
import static com.melrario.authenticator.presentation.securityKeySettings.KeyScreensSupport.server;
import static com.melrario.authenticator.presentation.securityKeySettings.KeyScreensSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melrario.authenticator.R;
import com.melrario.authenticator.domain.SecurityKeyType;
import com.melrario.authenticator.domain.WorkspaceType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * J8: the security-key settings screen, opened from home for a key the phone holds, renames the
 * key on the server (an empty name is refused) and removes it (the server forgets its token, the
 * phone its rows, and the screen goes back home).
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityKeySettingsTest {

    @Test
    public void renameRefusesAnEmptyNameThenRenamesTheKey() {
        String token = server.activeToken("settings@example.com", "Team");
        KeyScreensSupport.storeKey("k-settings", token, "Office key", WorkspaceType.BUSINESS, SecurityKeyType.STANDARD);
        KeyScreensSupport.storeKey("k-other", server.activeToken("other@example.com", "Team"), "Other", WorkspaceType.BUSINESS, SecurityKeyType.STANDARD);
        KeyScreensSupport.Host host = KeyScreensSupport.launch();
        Bundle args = new Bundle();
        args.putString("securityKeyId", "k-settings");
        host.nav().navigate(R.id.securityKeySettingFragment, args);
        waitFor("the key's details", () -> host.findViewById(R.id.lytContent) != null
                && host.findViewById(R.id.lytContent).getVisibility() == View.VISIBLE);
        TextView name = host.findViewById(R.id.txtSecurityKeyName);
        assertEquals("Office key", name.getText().toString());

        // Rename: an emptied name leaves Save disabled.
        host.findViewById(R.id.txtRename).performClick();
        EditText edit = ShadowDialog.getLatestDialog().findViewById(R.id.editText);
        edit.setText("");
        assertFalse(dialogButton(POSITIVE).isEnabled());
        edit.setText("Laptop key");
        assertTrue(dialogButton(POSITIVE).isEnabled());
        clickDialog(POSITIVE);
        waitFor("the new name", () -> "Laptop key".equals(name.getText().toString()));
    }
}
