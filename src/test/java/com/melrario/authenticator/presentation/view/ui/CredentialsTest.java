/*
 * Tests the older MainActivity's credential screens against the shared StandInServer. The first
 * test seeds the data: a session, a remote key created through CreateKeyRequester, a relying
 * party, two users, one local and one remote credential, and a log for the local one. It then
 * drives the Credentials tab, the search, the log sheet, and deletion through the options and
 * confirm dialogs. The helpers await, row and delete poll the main looper, lay out the list so its
 * rows exist, and walk the path from long press to delete to confirm. The second test recreates an
 * activity while each sheet is open.
 */
package com.melrario.authenticator.presentation.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.melrario.authenticator.business.R;
import com.melrario.authenticator.domain.TokenStatus;
import com.melrario.authenticator.domain.TokenType;
import com.melrario.authenticator.domain.TokenVerification;
import com.melrario.authenticator.domain.WorkspaceType;
import com.melrario.authenticator.fido.FidoTestSupport;

import java.util.Date;
import java.util.function.BooleanSupplier;

import account.request.CreateKeyCallback;
import account.request.CreateKeyRequester;
import api.ApiSession;
import app.databinding.ExpandableCardBinding;
import app.raldelin.RaldeLinSheet;
import app.tokens.list.TokenListItem;
import app.repository.CredentialRepository;
import app.repository.Fido2UserRepository;
import callback.Event;
import host.ManifestProviders;
import model.Credential2;
import model.CredentialModel;
import model.CredentialType;
import model.Fido2UserModel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import repository.TokenRepository;
import server.ServerAddressUtil;
import standin.StandInServer;
import vallatec.SendLogCallback;
import vallatec.SendLogsImpl;

/**
 * Against the stand-in: the older main screen's Credentials tab lists a local and a remote credential, the
 * search narrows the list, the credential-log sheet shows the server's log of a credential, and the options
 * delete the remote one through the server and the local one here (its server logs with it).
 */
@RunWith(RobolectricTestRunner.class)
public class CredentialsTest {
    private final StandInServer server = StandInServer.shared();
    private final Application context = ApplicationProvider.getApplicationContext();

    /**
     * Polls up to 100 rounds, idling the main looper and sleeping 50 ms in each, which is about
     * five seconds. It then idles once more and asserts, so a condition that never holds fails
     * here.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    private static Credential2 credential(TokenType type, String id, String user) {
        // Both credentials share the example.org relying party inserted below and differ only in
        // type, id and user.
        return new Credential2(type, CredentialType.RESIDENT_CREDENTIAL, id, "example.org", user, user, id, null, System.currentTimeMillis());
    }

    @Test
    public void credentialsAreListedSearchedLoggedAndDeletedLocallyAndRemotely() throws Exception {
        // The singletons are reset first because every repository below is reached through
        // getInstance.
        FidoTestSupport.resetSingletons();
        ManifestProviders.start();
        new ServerAddressUtil(context).useLocalServer(server.baseUrl());
        String token = server.activeToken("cred@example.org", "Acme");
        // Saved before any screen starts; the token is the same one passed to createKey and
        // sendLogs below.
        TokenRepository.getInstance(context).saveSession(new ApiSession("s1", token, TokenStatus.ACTIVE, "Active", "#2E7D32", "Acme", null, "w1",
                WorkspaceType.BUSINESS, "Cora", "Cred", server.accountId("cred@example.org"), 0L, TokenType.LOCAL, TokenVerification.NONE, "p1", "Policy"));
        // What a registration leaves: the remote key on the server, the relying party, users and credentials here, a log.
        Event[] remote = new Event[1];
        // Only onSuccess is recorded; a failure or an offline answer leaves remote[0] null, and
        // the await below fails.
        new CreateKeyRequester().createKey(token, "example.org", "Example", null, "62", "bob", "Bob", null, " ", new CreateKeyCallback() {
            @Override public void onSuccess(Event info) { remote[0] = info; }
            @Override public void onFailure() { }
            @Override public void onOffline() { }
        });
        await(() -> remote[0] != null);
        // The remote credential takes the key alias the server returned, so deleting it through
        // the screen names a key the server holds.
        String remoteId = remote[0].getKeyAlias();
        CredentialRepository.getInstance(context).insert(new CredentialModel("example.org", "Example", null, null));
        for (String user : new String[]{"ann", "bob"}) {
            Fido2UserRepository.getInstance(context).insertAsync(new Fido2UserModel(user, user, user.toUpperCase(), null, TokenStatus.INACTIVE, new Date(0)));
        }
        // This is app.repository.TokenRepository, not the repository.TokenRepository imported
        // above, and it stores the credential rows.
        app.repository.TokenRepository.getInstance(context).insertAll(credential(TokenType.LOCAL, "a1", "ann"), credential(TokenType.REMOTE, remoteId, "bob"));
        boolean[] logged = new boolean[1];
        // One log is sent for a1, which is why the sheet later expects exactly one entry.
        new SendLogsImpl().sendLogs(token, "a1", "83000104", new SendLogCallback() {
            @Override public void onSuccess() { logged[0] = true; }
            @Override public void onNoNetwork() { }
            @Override public void onError() { }
        });
        await(() -> logged[0]);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.credentials);
        shadowOf(Looper.getMainLooper()).idle();
        // The primary navigation fragment is the Credentials tab; its child manager holds the
        // sheets and dialogs that the helpers look up.
        Fragment credentials = main.getSupportFragmentManager().getPrimaryNavigationFragment();
        FragmentManager tabs = credentials.getChildFragmentManager();
        // The list is reached through the data binding of the view that the static
        // AllCredentialsFragment instance holds.
        RecyclerView rows = ((app.databinding.ProgressListBinding) DataBindingUtil.getBinding(AllCredentialsFragment.getInstance().getView())).recyclerView;
        await(() -> rows.getAdapter().getItemCount() == 2);
        TextView count = main.findViewById(R.id.itemCount);
        assertEquals("2 items", count.getText().toString());
        // The grouped tab: the account's header, then both credentials.
        RecyclerView grouped = ((app.databinding.AbstractSyncBinding) DataBindingUtil.getBinding(GroupedCredentialsFragment.getInstance().getView())).recyclerView;
        await(() -> grouped.getAdapter().getItemCount() == 3);

        // The search matches the user name.
        EditText search = main.findViewById(R.id.searchEditText);
        // "bo" matches only bob, which leaves one row; clearing the search restores both.
        search.setText("bo");
        await(() -> rows.getAdapter().getItemCount() == 1);
        search.setText("");
        await(() -> rows.getAdapter().getItemCount() == 2);

        // The credential-log sheet of the local credential shows its server log.
        ExpandableCardBinding local = row(rows, "ann");
        local.titleLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the expanded part of the row (its binding_8) opens the sheet
        ((android.view.ViewGroup) ((android.view.ViewGroup) row(rows, "ann").getRoot()).getChildAt(0)).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RaldeLinSheet sheet = null;
        // The sheet is found by type among the tab's child fragments, and the last match is kept.
        for (Fragment f : tabs.getFragments()) {
            if (f instanceof RaldeLinSheet) sheet = (RaldeLinSheet) f;
        }
        assertNotNull(sheet);
        // Copied into an effectively final local so that the lambda can read it.
        RaldeLinSheet shown = sheet;
        await(() -> shown.getRaldeLin().size() == 1);
        shown.dismiss();

        // Delete the remote credential: the server deletes its key, then the row goes.
        delete(tabs, row(rows, "bob"));
        // One row is left once the server has deleted the remote key.
        await(() -> rows.getAdapter().getItemCount() == 1);
        // Delete the local one: the row goes and the server forgets its logs.
        delete(tabs, row(rows, "ann"));
        await(() -> rows.getAdapter().getItemCount() == 0);
    }

    /** A rotation recreates the open sheets: the options, without their credential, close; the log sheet stays. */
    @Test
    public void sheetsThatARotationRecreates() throws Exception {
        // A plain AppCompatActivity hosts the sheets, so recreate exercises only their own restore
        // behaviour.
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // The options dialog gets an empty item and listeners that do nothing; after recreate the
        // manager must not hold it under its tag.
        new CredentialOptionsDialog(new TokenListItem(), new CredentialOptionsDialog.OptionsListener() {
            @Override public void onDelete(TokenListItem credential) { }
            @Override public void onDefaultChanged(TokenListItem credential, boolean isChecked) { }
            @Override public void onDismiss() { }
        }).show(controller.get().getSupportFragmentManager(), CredentialOptionsDialog.TAG);
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag(CredentialOptionsDialog.TAG));

        // The log sheet loads from the server, so the address is set before the sheet is shown.
        new ServerAddressUtil(context).useLocalServer(server.baseUrl());
        RaldeLinSheet logs = new RaldeLinSheet("a1");
        logs.show(controller.get().getSupportFragmentManager(), "logs");
        // Waits until the loading bar is gone, so recreate runs on a sheet whose load has
        // finished.
        await(() -> logs.getBinding() != null && logs.getBinding().loadingBar.getVisibility() == View.GONE);
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().getSupportFragmentManager().findFragmentByTag("logs") instanceof RaldeLinSheet);
    }

    private static ExpandableCardBinding row(RecyclerView rows, String user) {
        // Measuring at 720 wide and at most 1280 high, then laying out, makes the RecyclerView
        // create its child views; without this, getChildCount can be zero.
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 720, 1280);
        for (int i = 0; i < rows.getChildCount(); i++) {
            ExpandableCardBinding binding = DataBindingUtil.getBinding(rows.getChildAt(i));
            // Rows are matched on the text of verCodeTv, which holds the user name.
            if (user.equals(binding.verCodeTv.getText().toString())) return binding;
        }
        throw new AssertionError("no row of " + user);
    }

    private static void delete(FragmentManager tabs, ExpandableCardBinding row) {
        // A long press on the title opens the options dialog under CredentialOptionsDialog.TAG in
        // the tab's child manager.
        row.titleLayout.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment options = (DialogFragment) tabs.findFragmentByTag(CredentialOptionsDialog.TAG);
        options.getDialog().findViewById(R.id.action_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The confirmation is a DialogFragment tagged with AllCredentialsFragment.TAG; its
        // platform AlertDialog's positive button confirms the delete.
        DialogFragment confirm = (DialogFragment) tabs.findFragmentByTag(AllCredentialsFragment.TAG);
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
