/*
 * Drives the getting-started and link-activation screens under Robolectric against a shared
 * StandInServer, reading its mailbox and codes back to act as the user. Each test builds an
 * activity, finds the screen on top through the nav host's primary navigation fragment, clicks or
 * types into its views, and uses await to pump the main looper until a condition holds. The static
 * helpers are public, and await is also imported by the push and activation tests, so its
 * behaviour is shared. start must run before each test so that singletons are reset and the app's
 * server address points at the server's base URL.
 */
package com.melrario.authenticator.multipleWorkspaceTokenActivation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.melrario.authenticator.business.R;
import com.melrario.authenticator.multipleWorkspaceTokenActivation.ui.activity.GettingStartActivationActivity;
import com.melrario.authenticator.multipleWorkspaceTokenActivation.ui.activity.TokenActivationActivity;
import com.melrario.authenticator.multipleWorkspaceTokenActivation.ui.fragment.ActivationOneTokenFromListFragment;
import com.melrario.authenticator.multipleWorkspaceTokenActivation.ui.fragment.ChooseTokenFragment;
import com.melrario.authenticator.multipleWorkspaceTokenActivation.ui.fragment.ConfirmEmailFragment;
import com.melrario.authenticator.multipleWorkspaceTokenActivation.ui.fragment.IndividualPersonalFragment;

import java.util.List;
import java.util.function.BooleanSupplier;

import api.ActivationApi;
import app.pairing.ui.PairingBottomSheet;
import app.pairing.ui.SignWithCodeBottomSheet;
import com.melrario.authenticator.fido.FidoTestSupport;
import host.ManifestProviders;
import network.HeaderInterceptor;
import network.NetworkModule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.RobolectricTestRunner;
import repository.TokenRepository;
import server.ServerAddressUtil;
import standin.StandInServer;
import ui.dialog.LabeledConfirmDialogFragment;

/**
 * Against the stand-in: getting started (e-mail, confirm e-mail, sign in with the e-mailed code) and
 * token activation from a link with one and with two tokens, and with none (individual personal account).
 */
@RunWith(RobolectricTestRunner.class)
public class TokenActivationTest {
    /**
     * The instance comes from StandInServer.shared(), so each test here and every other class
     * calling shared() talk to the same object; the tests keep apart by using different e-mail
     * addresses.
     */
    private final StandInServer server = StandInServer.shared();
    private final Application context = ApplicationProvider.getApplicationContext();

    /**
     * Runs before each test: singletons are reset, ManifestProviders is started, and the server
     * address is switched to the local server's base URL, so requests from the screens and from
     * activationLink go to it.
     */
    @Before
    public void start() throws Exception {
        FidoTestSupport.resetSingletons();
        ManifestProviders.start();
        new ServerAddressUtil(context).useLocalServer(server.baseUrl());
    }

    /**
     * Polls the condition for up to 8000 ms. Each round idles the main looper, running posted UI
     * work and callbacks, then sleeps 30 ms so background threads can progress. The final assert
     * evaluates the condition once more, so a condition that turned true in the last round still
     * passes; on timeout the test fails with the message what.
     */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /**
     * Idles the looper so pending navigation has committed, then returns the primary navigation
     * fragment of the nav host's child manager, which is the screen on top. navHost must be the id
     * of a fragment in the activity's support fragment manager, or findFragmentById returns null
     * and the call chain throws NullPointerException.
     */
    public static Fragment shown(FragmentActivity activity, int navHost) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(navHost).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /**
     * Scans the manager's direct fragments in order and returns the first that is an instance of
     * type (subclasses match), or null if none is; child managers are not searched.
     */
    public static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** Waits for the labelled dialog in a fragment manager and returns its message; OK is pressed. */
    public static String answerDialog(FragmentManager manager) throws InterruptedException {
        await("a dialog", () -> find(manager, LabeledConfirmDialogFragment.class) != null);
        // The fragment is looked up again after await rather than kept from the lambda, and the
        // message is read before the positive click because that click dismisses the dialog; the
        // idle after it lets the click's callbacks run.
        AlertDialog dialog = (AlertDialog) find(manager, LabeledConfirmDialogFragment.class).getDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    /**
     * Writes one digit into each of the six code fields in order, focusing each field first as
     * typing would. code must have exactly six digits: for 123456 the fields receive 1, 2, 3, 4, 5
     * and 6, and a shorter number makes substring throw.
     */
    private static void typeCode(View sheet, int code) {
        int[] ids = {R.id.etVfcodeDigit1, R.id.etVfcodeDigit2, R.id.etVfcodeDigit3, R.id.etVfcodeDigit4, R.id.etVfcodeDigit5, R.id.etVfcodeDigit6};
        String digits = String.valueOf(code);
        for (int i = 0; i < 6; i++) {
            EditText field = sheet.findViewById(ids[i]);
            field.requestFocus();
            field.setText(digits.substring(i, i + 1));
        }
    }

    /**
     * Builds ActivationApi from NetworkModule's providers, asks the server to mail an activation
     * link to email, and blocks until the call answers. The newest mail for that address is taken
     * and everything from its first "http" onward is returned, so the link must be the mail's last
     * part; an empty mailbox or a mail without "http" makes get or substring throw.
     */
    public static String activationLink(String email) {
        NetworkModule module = new NetworkModule();
        ActivationApi api = module.provideActivationApi(module.provideRetrofit(module.provideHttpClient(module.provideLoggingInterceptor(), new HeaderInterceptor())));
        JsonObject body = new JsonObject();
        body.addProperty("email", email);
        api.sendActivationEmail(body).blockingFirst();
        List<String> mails = StandInServer.shared().mails(email);
        String mail = mails.get(mails.size() - 1);
        return mail.substring(mail.indexOf("http"));
    }

    @Test
    public void gettingStartedSignsInWithTheEmailedCodeAndActivatesAPersonalAccount() throws Exception {
        // setup() runs create, start and resume, so the getting-started screen is laid out before
        // its button is clicked.
        ActivityController<GettingStartActivationActivity> controller = Robolectric.buildActivity(GettingStartActivationActivity.class).setup();
        GettingStartActivationActivity first = controller.get();
        shown(first, R.id.getting_started_nav_host).requireView().findViewById(R.id.gettingStartedButton).performClick();
        Fragment email = shown(first, R.id.getting_started_nav_host);
        assertTrue("the e-mail hint picker, dismissed", shadowOf(first).getNextStartedActivity().getAction().endsWith("PICKER"));
        EditText mail = email.requireView().findViewById(R.id.mailEditText);
        View next = email.requireView().findViewById(R.id.nextButton);
        mail.setText("jo@example");
        assertFalse("a malformed address keeps Next off", next.isEnabled());
        mail.setText("jo@example.org");
        next.performClick();
        // Sending the address shows a confirm dialog whose message isn't checked; after OK, the
        // first mail to the address must hold the server's latest code.
        answerDialog(email.getParentFragmentManager());
        assertTrue(server.mails("jo@example.org").get(0).contains(String.valueOf(server.lastCode("jo@example.org"))));

        ConfirmEmailFragment confirm = (ConfirmEmailFragment) shown(first, R.id.getting_started_nav_host);
        assertTrue(((TextView) confirm.requireView().findViewById(R.id.signInText)).getText().toString().contains("jo@example.org"));
        confirm.requireView().findViewById(R.id.emailLabel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The code sheet is recreated with the screen on a rotation, with its address.
        controller.recreate();
        GettingStartActivationActivity start = controller.get();
        // recreate replaced the activity, so the sheet is looked up through the new activity's
        // screen; finding it there shows the sheet was restored.
        SignWithCodeBottomSheet sheet = find(shown(start, R.id.getting_started_nav_host).getParentFragmentManager(), SignWithCodeBottomSheet.class);
        // The root view of the sheet's dialog is used so lookups reach every view in the sheet,
        // not only the button's siblings.
        View sheetView = sheet.getDialog().findViewById(R.id.submitButton).getRootView();
        assertTrue(((TextView) sheetView.findViewById(R.id.titleTextView)).getText().toString().contains("jo@example.org"));
        int code = server.lastCode("jo@example.org");
        // A wrong code is the right one plus one; 999999 would become 1000000, seven digits, so it
        // becomes 100000 instead. For a code of 123456 the test types 123457.
        typeCode(sheetView, code == 999999 ? 100000 : code + 1);
        sheetView.findViewById(R.id.submitButton).performClick();
        assertEquals(context.getString(R.string.code_is_invalid), answerDialog(sheet.getParentFragmentManager()));
        // An empty first field after the invalid-code dialog shows the fields were cleared.
        assertEquals("", ((EditText) sheetView.findViewById(R.id.etVfcodeDigit1)).getText().toString());
        // The right code is pasted into the first field, from a menu whose Paste has another title.
        context.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("code", String.format("%06d", code)));
        EditText firstDigit = sheetView.findViewById(R.id.etVfcodeDigit1);
        firstDigit.requestFocus();
        // The callback gets a null ActionMode and an item whose id is android.R.id.paste, so paste
        // must be recognised by id; the six-digit clip must fill all six fields, which the check
        // on the sixth field confirms.
        firstDigit.getCustomInsertionActionModeCallback().onActionItemClicked(null, new RoboMenuItem(android.R.id.paste).setTitle("Einfügen"));
        // String.format pads to six digits, so a code below 100000 still has a sixth character to
        // compare.
        assertEquals(String.valueOf(String.format("%06d", code).charAt(5)), ((EditText) sheetView.findViewById(R.id.etVfcodeDigit6)).getText().toString());
        sheetView.findViewById(R.id.submitButton).performClick();
        // peekNextStartedActivity leaves the intent in place, so the following
        // getNextStartedActivity still returns it.
        await("the code signs in", () -> shadowOf(start).peekNextStartedActivity() != null);
        Intent withCode = shadowOf(start).getNextStartedActivity();
        assertEquals(TokenActivationActivity.class.getName(), withCode.getComponent().getClassName());

        // The account has no workspace token yet: the individual personal account.
        TokenActivationActivity activation = Robolectric.buildActivity(TokenActivationActivity.class, withCode).setup().get();
        await("no tokens lead to the personal account", () -> shown(activation, R.id.activationTokensFragment) instanceof IndividualPersonalFragment);
        View personal = shown(activation, R.id.activationTokensFragment).requireView();
        ((EditText) personal.findViewById(R.id.individualFirstName)).setText("Jo");
        ((EditText) personal.findViewById(R.id.individualLastName)).setText("Doe");
        ((IndividualPersonalFragment) shown(activation, R.id.activationTokensFragment)).dataBinding.checkBox.setChecked(true);
        personal.findViewById(R.id.individualCreate).performClick();
        // Success is judged by the repository's saved session carrying the first name typed above;
        // the session is checked for null first because it is absent until sign-in ends.
        await("signed in as Jo", () -> TokenRepository.getInstance(context).getSession() != null && "Jo".equals(TokenRepository.getInstance(context).getSession().getFirstName()));
    }

    @Test
    public void linksWithOneTwoOrNoKnownTokenActivateOrSayWhy() throws Exception {
        // An unknown link: the server's 403 is told as an expired link, and OK goes back to getting started.
        TokenActivationActivity unknown = Robolectric.buildActivity(TokenActivationActivity.class,
                new Intent(context, TokenActivationActivity.class).putExtra("TAPPED_LINK", server.baseUrl() + "activate/nope")).setup().get();
        // The dialog is in this screen's child fragment manager, not its parent's, which is why
        // answerDialog is given getChildFragmentManager().
        Fragment choose = shown(unknown, R.id.activationTokensFragment);
        assertEquals(context.getString(R.string.activation_link_expired), answerDialog(choose.getChildFragmentManager()));
        // Pressing OK must start GettingStartActivationActivity.
        assertEquals(GettingStartActivationActivity.class.getName(), shadowOf(unknown).getNextStartedActivity().getComponent().getClassName());
        // A link with a single path segment is taken as a token link too, and gets the same answer.
        TokenActivationActivity bare = Robolectric.buildActivity(TokenActivationActivity.class,
                new Intent(context, TokenActivationActivity.class).putExtra("TAPPED_LINK", server.baseUrl() + "nope")).setup().get();
        assertEquals(context.getString(R.string.activation_link_expired), answerDialog(shown(bare, R.id.activationTokensFragment).getChildFragmentManager()));
        assertEquals(GettingStartActivationActivity.class.getName(), shadowOf(bare).getNextStartedActivity().getComponent().getClassName());

        // One token: straight to its activation, then the pairing sheet.
        server.addWorkspaceToken("one@example.org", "Acme");
        TokenActivationActivity one = Robolectric.buildActivity(TokenActivationActivity.class,
                new Intent(context, TokenActivationActivity.class).putExtra("TAPPED_LINK", activationLink("one@example.org"))).setup().get();
        await("the one token", () -> shown(one, R.id.activationTokensFragment) instanceof ActivationOneTokenFromListFragment);
        Fragment oneToken = shown(one, R.id.activationTokensFragment);
        ((ActivationOneTokenFromListFragment) oneToken).dataBinding.checkBox.setChecked(true);
        oneToken.requireView().findViewById(R.id.positiveButton).performClick();
        await("the pairing sheet", () -> find(oneToken.getParentFragmentManager(), PairingBottomSheet.class) != null);
        // The session's token id must equal the server's account id for the address.
        assertEquals(server.accountId("one@example.org"), TokenRepository.getInstance(context).getSession().getTokenId());

        // Two tokens: the list, one chosen, the EULA agreed, confirmed.
        server.addWorkspaceToken("two@example.org", "Acme");
        server.addWorkspaceToken("two@example.org", "Beta");
        TokenActivationActivity two = Robolectric.buildActivity(TokenActivationActivity.class,
                new Intent(context, TokenActivationActivity.class).putExtra("TAPPED_LINK", activationLink("two@example.org"))).setup().get();
        ListView list = shown(two, R.id.activationTokensFragment).requireView().findViewById(R.id.chooseTokenList);
        // The adapter is null until the list is filled, so it is checked before getCount.
        await("the list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        Fragment chooser = shown(two, R.id.activationTokensFragment);
        View confirm = chooser.requireView().findViewById(R.id.confirmButton);
        // getView(1, null, list) builds the row for the second token outside the ListView's
        // hierarchy, and clicking that row selects it; Beta is then awaited as the activated
        // workspace.
        list.getAdapter().getView(1, null, list).performClick();
        assertFalse("no EULA, no confirm", confirm.isEnabled());
        ((ChooseTokenFragment) chooser).dataBinding.eulaCheckbox.setChecked(true);
        confirm.performClick();
        await("Beta activated", () -> "Beta".equals(TokenRepository.getInstance(context).getSession().getWorkspaceName()));
        // With a chosen token the activation finishes here without starting another activity.
        assertNull(shadowOf(two).getNextStartedActivity());
    }
}
