package com.melrario.authenticator.presentation.subscriptionPlans;

import static com.melrario.authenticator.presentation.main.MainScreenTestSupport.POSITIVE;
import static com.melrario.authenticator.presentation.main.MainScreenTestSupport.clickDialog;
import static com.melrario.authenticator.presentation.main.MainScreenTestSupport.database;
import static com.melrario.authenticator.presentation.main.MainScreenTestSupport.io;
import static com.melrario.authenticator.presentation.main.MainScreenTestSupport.server;
import static com.melrario.authenticator.presentation.main.MainScreenTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.StandInPlayStore;
import com.melrario.authenticator.R;
import com.melrario.authenticator.domain.SecurityKeyType;
import com.melrario.authenticator.domain.WorkspaceType;
import com.melrario.authenticator.presentation.main.MainActivity;
import com.melrario.authenticator.presentation.main.MainScreenTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The dashboard's basic licence badge of a personal key opens the plans listed by the stand-in
 * server. Billing answers the purchase unpaid: nothing is upgraded and the screen stays. Only
 * after the test's own call makes billing report a purchase does the upgrade call verify it on
 * the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionPlansTest {

    @Test
    public void planListFromServerPurchaseAnsweredUnpaidThenUpgradeAfterTestPurchase() throws Exception {
        Application app = MainScreenTestSupport.prepare();
        MainScreenTestSupport.storeKey("k-plans", server.activePersonalToken("plans@example.com"), "plans@example.com",
                WorkspaceType.INDIVIDUAL, SecurityKeyType.BASIC, true);
        MainActivity activity = MainScreenTestSupport.launch(app);
        NavController nav = MainScreenTestSupport.navController(activity);
        settle(() -> activity.findViewById(R.id.txtLicense) != null && activity.findViewById(R.id.txtLicense).isShown());
        activity.findViewById(R.id.txtLicense).performClick();
        settle(() -> activity.findViewById(R.id.rvPlans) != null && ((RecyclerView) activity.findViewById(R.id.rvPlans)).getChildCount() == 2);
        RecyclerView plans = activity.findViewById(R.id.rvPlans);
        plans.getChildAt(1).performClick();
        assertTrue(activity.findViewById(R.id.btnUpgrade).isEnabled());

        // Billing answers unpaid: no upgrade, the licence stays basic, the screen stays.
        activity.findViewById(R.id.btnUpgrade).performClick();
        MainScreenTestSupport.pause();
        assertEquals(R.id.planUpgradeFragment, nav.getCurrentDestination().getId());
        assertEquals("BASIC", licenceName("k-plans"));

        // The test's own purchase: billing reports it, the server verifies it and upgrades.
        StandInPlayStore.approveNextPurchase();
        activity.findViewById(R.id.btnUpgrade).performClick();
        settle(() -> MainScreenTestSupport.dialogButton(POSITIVE) != null && "PREMIUM".equals(licenceName("k-plans")));
        clickDialog(POSITIVE);
        settle(() -> nav.getCurrentDestination().getId() == R.id.homeFragment);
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
