package com.melrario.authenticator.presentation.home;

import static com.melrario.authenticator.presentation.main.MainScreenTestSupport.settle;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.melrario.authenticator.R;
import com.melrario.authenticator.domain.SecurityKeyType;
import com.melrario.authenticator.domain.WorkspaceType;
import com.melrario.authenticator.presentation.main.MainActivity;
import com.melrario.authenticator.presentation.main.MainScreenTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * The dashboard lists the account's security keys with their status and licence from the
 * stand-in and each key's passkeys; search opens only for a key with passkeys; the personal key,
 * which the stand-in leaves unlicensed, leads to the plan upgrade destination.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Test
    public void theDashboardListsTheKeysAndTheUnlicensedPersonalKeyLeadsToTheUpgrade() throws Exception {
        Application app = MainScreenTestSupport.prepare();
        StandInServer server = StandInServer.shared();
        String business = server.activeToken("j6@example.com", "Team");
        String personal = server.activePersonalToken("j6@example.com");
        MainScreenTestSupport.call("POST", "keys", personal, "{\"rpId\":\"shop.example\",\"userId\":\"u-1\",\"fullName\":\"Alice Shopper\"}");
        MainScreenTestSupport.storeKey("j6-personal", personal, "j6@example.com", WorkspaceType.INDIVIDUAL, SecurityKeyType.STANDARD, true);
        MainScreenTestSupport.storeKey("j6-business", business, "j6@example.com", WorkspaceType.BUSINESS, SecurityKeyType.STANDARD, false);

        MainActivity activity = MainScreenTestSupport.launch(app);
        NavController nav = MainScreenTestSupport.navController(activity);
        ViewPager2 pager = activity.findViewById(R.id.vpgSecurityKeys);
        RecyclerView passkeys = activity.findViewById(R.id.rcvPasskeys);
        settle(() -> pager.getAdapter() != null && pager.getAdapter().getItemCount() == 2
                && passkeys.getAdapter().getItemCount() == 1 && passkeys.getVisibility() == View.VISIBLE);

        // The default key (personal) comes first: the stand-in's licence check refused, so it is
        // basic and unlicensed, with its passkey listed.
        assertEquals(0, pager.getCurrentItem());
        TextView licence = activity.findViewById(R.id.txtLicense);
        assertEquals(app.getString(R.string.license_basic), licence.getText().toString());
        assertEquals(app.getString(R.string.status_unlicensed), ((TextView) activity.findViewById(R.id.txtKeyStatus)).getText().toString());
        passkeys.measure(0, 0);
        passkeys.layout(0, 0, 1000, 1000);
        assertEquals("shop.example", ((TextView) passkeys.getChildAt(0).findViewById(R.id.txtRpId)).getText().toString());

        // The business key has no passkeys and no licence badge; search does not open for it.
        pager.setCurrentItem(1, false);
        settle(() -> activity.findViewById(R.id.layoutEmpty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, licence.getVisibility());
        activity.findViewById(R.id.imgSearch).performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.edtSearch).getVisibility());

        // Back on the personal key, its status leads to the plan upgrade.
        pager.setCurrentItem(0, false);
        settle(() -> passkeys.getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.layoutKeyStatus).performClick();
        settle(() -> nav.getCurrentDestination().getId() == R.id.planUpgradeFragment);
        Bundle arguments = nav.getCurrentBackStackEntry().getArguments();
        assertEquals("j6-personal", arguments.getString("keyId"));
        assertEquals(SecurityKeyType.BASIC.getValue(), arguments.getInt("keyType"));
    }
}
