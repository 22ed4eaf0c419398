package com.melrario.authenticator.presentation.subscriptionPlans;

import static com.melrario.authenticator.presentation.securityKeySettings.KeyScreensSupport.POSITIVE;
import static com.melrario.authenticator.presentation.securityKeySettings.KeyScreensSupport.clickDialog;
import static com.melrario.authenticator.presentation.securityKeySettings.KeyScreensSupport.database;
import static com.melrario.authenticator.presentation.securityKeySettings.KeyScreensSupport.io;
import static com.melrario.authenticator.presentation.securityKeySettings.KeyScreensSupport.server;
import static com.melrario.authenticator.presentation.securityKeySettings.KeyScreensSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.StandInPlayStore;
import com.melrario.authenticator.R;
import com.melrario.authenticator.domain.SecurityKeyType;
import com.melrario.authenticator.domain.WorkspaceType;
import com.melrario.authenticator.presentation.securityKeySettings.KeyScreensSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J9: the plans of a basic key, listed by the stand-in server. Billing
 * answers the purchase unpaid: nothing is upgraded and the screen stays. Only after the test's own
 * call makes billing report a purchase does the upgrade call verify it on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionPlansTest {

    @After
    public void closeDatabase() {
        KeyScreensSupport.closeDatabase();
    }

    @Test
    public void planListFromServerPurchaseAnsweredUnpaidThenUpgradeAfterTestPurchase() {
        String token = server.activeToken("plans@example.com", "Team");
        KeyScreensSupport.storeKey("k-plans", token, "Plan key", WorkspaceType.INDIVIDUAL, SecurityKeyType.BASIC);
        KeyScreensSupport.Host host = KeyScreensSupport.launch();
        Bundle args = new Bundle();
        args.putString("keyId", "k-plans");
        args.putInt("keyType", SecurityKeyType.BASIC.getValue());
        host.nav().navigate(R.id.planUpgradeFragment, args);
        waitFor("the plans", () -> host.findViewById(R.id.rvPlans) != null
                && ((RecyclerView) host.findViewById(R.id.rvPlans)).getChildCount() == 2);
        RecyclerView plans = host.findViewById(R.id.rvPlans);
        plans.getChildAt(1).performClick();
        assertTrue(host.findViewById(R.id.btnUpgrade).isEnabled());

        // Billing answers unpaid: no upgrade, the licence stays basic, the screen stays.
        host.findViewById(R.id.btnUpgrade).performClick();
        KeyScreensSupport.settle();
        assertEquals(R.id.planUpgradeFragment, host.nav().getCurrentDestination().getId());
        assertEquals("BASIC", licenceName("k-plans"));

        // The test's own purchase: billing reports it, the server verifies it and upgrades.
        StandInPlayStore.approveNextPurchase();
        host.findViewById(R.id.btnUpgrade).performClick();
        waitFor("the upgrade's message", () -> {
            try {
                return KeyScreensSupport.dialogButton(POSITIVE) != null && "PREMIUM".equals(licenceName("k-plans"));
            } catch (RuntimeException e) {
                return false;
            }
        });
        clickDialog(POSITIVE);
        waitFor("home again", () -> host.nav().getCurrentDestination().getId() == R.id.homeFragment);
    }

    private static String licenceName(String id) {
        return io(() -> {
            android.database.Cursor c = database().getOpenHelper().getReadableDatabase().query(
                    "SELECT l.type FROM security_key k JOIN security_key_license l ON l.id = k.license_id WHERE k.id = ?", new Object[]{id});
            try {
                c.moveToFirst();
                return SecurityKeyType.values()[c.getInt(0)].name();
            } finally {
                c.close();
            }
        });
    }
}
