package com.melrario.authenticator.presentation.managePairedPcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.melrario.authenticator.presentation.main.MainScreenTestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.melrario.authenticator.R;
import com.melrario.authenticator.app.App;
import com.melrario.authenticator.domain.gate.fidoHttp.pair.PairingRequestBodyModel;
import com.melrario.authenticator.domain.gate.fidoHttp.pair.SmartPhoneModel;
import com.melrario.authenticator.domain.gate.fidoHttp.pair.UserInfoModel;

import deletepc.DeletePcDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.ServerAddressUtil;
import standin.StandInServer;

/**
 * Manage paired computers: the screen, added to an activity as a host would, lists the
 * computers paired with the phone's pairing token; a tap asks whether to log one out: Cancel (the
 * user's slip) keeps it, Log out logs it out on the server and the list shrinks. A rotation with
 * the question open closes it and keeps the list.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagePairedPcsFragmentTest {

    private final StandInServer server = StandInServer.shared();
    private final Application app = ApplicationProvider.getApplicationContext();

    @Test
    public void listsThePairedComputersAndLogsOutTheOneConfirmed() throws Exception {
        new ServerAddressUtil(app).useLocalServer(server.baseUrl());
        server.activeToken("pcs@example.org", "Acme");
        // The first pairing has no auth token and names the account's id, and the token it returns
        // is the phone's pairing token.
        String token = pair("", server.offerPairing("Office PC", "Windows", "11", "10.0.0.2"), server.accountId("pcs@example.org"));
        // The phone's pairing token pairs the second computer with the same account.
        assertEquals(token, pair(token, server.offerPairing("Home PC", "Linux", "6", "10.0.0.3"), ""));
        // `commit()` writes synchronously, so the token is in preferences before the fragment is
        // created and loads its list.
        app.getSharedPreferences("MyPrefsSetting", Context.MODE_PRIVATE).edit().putString("KEY_PAIRING_TOKEN", token).commit();

        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        ManagePairedPcsFragment fragment = new ManagePairedPcsFragment();
        // `commitNow` runs the transaction at once, so `requireView()` on the next line already
        // has a view.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.requireView().findViewById(R.id.pairedPcsList);
        // `await` waits for a non-null answer, so the condition is mapped to `true` or `null`.
        await(() -> list.getAdapter().getItemCount() == 2 ? true : null);
        assertEquals(View.GONE, fragment.requireView().findViewById(R.id.emptyView).getVisibility());

        tapFirstAndAnswer(fragment, list, DialogInterface.BUTTON_NEGATIVE);
        // Cancel must leave both pairings on the server.
        assertEquals(2, server.pairedComputers(token));

        tapFirstAndAnswer(fragment, list, DialogInterface.BUTTON_POSITIVE);
        // The logout is confirmed only once the server holds one computer and the list has shrunk
        // to one row.
        await(() -> server.pairedComputers(token) == 1 && list.getAdapter().getItemCount() == 1 ? true : null);

        // A rotation with the question open: the recreated question closes, and the list stays.
        list.measure(0, 0);
        // A RecyclerView binds view holders only when measured and laid out, so without this
        // `findViewHolderForAdapterPosition(0)` would return null.
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Recreates the activity as a rotation would, while the logout question is still open.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is fetched again from the new activity, because the old instance belongs to
        // the destroyed one.
        ManagePairedPcsFragment restored = (ManagePairedPcsFragment) controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        // An empty child fragment list shows the question was not restored with the fragment.
        assertTrue(restored.getChildFragmentManager().getFragments().isEmpty());
        RecyclerView restoredList = restored.requireView().findViewById(R.id.pairedPcsList);
        await(() -> restoredList.getAdapter().getItemCount() == 1 ? true : null);
    }

    /**
     * Expects the tap to add the logout dialog as the first child fragment, and presses the chosen
     * button on it.
     */
    private void tapFirstAndAnswer(ManagePairedPcsFragment fragment, RecyclerView list, int button) throws Exception {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Fails with a cast or index error if the tap opened no `DeletePcDialogFragment` as a
        // child.
        DeletePcDialogFragment dialog = (DeletePcDialogFragment) fragment.getChildFragmentManager().getFragments().get(0);
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Calls the app's pairing service from its component, skips emitted resources that carry no
     * data, and blocks until the first one that has data, whose token it returns.
     */
    private static String pair(String auth, String qr, String userId) {
        return App.Companion.getComponent().pairingService()
                .pair(auth, new PairingRequestBodyModel(qr, new SmartPhoneModel("ANDROID", "Pixel"), new UserInfoModel(userId), "", ""))
                .filter(resource -> resource.getData() != null).blockingFirst().getData().getToken();
    }
}
