/*
 * Drives MainActivity's bottom navigation under Robolectric with a signed-in session and checks
 * which fragment each tab makes primary and whether the search bar shows. signedIn runs before
 * each test: it resets shared singletons, starts the manifest's providers, points the app at the
 * local server and stores an active session. Only then does it build the activity, so MainActivity
 * starts signed in. select switches tabs and idles the main looper so the fragment transaction has
 * completed before the primary fragment is read.
 */
package com.melrario.authenticator.presentation.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.melrario.authenticator.business.R;
import com.melrario.authenticator.domain.TokenStatus;
import com.melrario.authenticator.domain.TokenType;
import com.melrario.authenticator.domain.TokenVerification;
import com.melrario.authenticator.domain.WorkspaceType;

import api.ApiSession;
import com.melrario.authenticator.fido.FidoTestSupport;
import host.ManifestProviders;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import repository.TokenRepository;
import server.ServerAddressUtil;
import standin.StandInServer;

/**
 * Against the stand-in: the older main screen's bottom navigation (Home, Credentials with its search bar,
 * Settings).
 */
@RunWith(RobolectricTestRunner.class)
public class OlderMainScreenTest {
    private final StandInServer server = StandInServer.shared();
    private final Application context = ApplicationProvider.getApplicationContext();
    private MainActivity main;

    @Before
    public void signedIn() throws Exception {
        FidoTestSupport.resetSingletons();
        ManifestProviders.start();
        new ServerAddressUtil(context).useLocalServer(server.baseUrl());
        // The server issues the token for this account, and accountId below reads the same
        // account's id, so the saved session names an account the server knows.
        String token = server.activeToken("main@example.org", "Acme");
        TokenRepository.getInstance(context).saveSession(new ApiSession("s1", token, TokenStatus.ACTIVE, "Active", "#2E7D32", "Acme", null, "w1",
                WorkspaceType.BUSINESS, "Mia", "Main", server.accountId("main@example.org"), 0L, TokenType.LOCAL, TokenVerification.NONE, "p1", "Policy"));
        // setup() runs create, start and resume, so the activity is laid out before the first
        // assertion.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs work posted during start-up, such as the first fragment transaction, before
        // anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment select(int item) {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(item);
        shadowOf(Looper.getMainLooper()).idle();
        // The navigation sets the shown tab's fragment as the primary navigation fragment, which
        // is what each assertion compares against.
        return main.getSupportFragmentManager().getPrimaryNavigationFragment();
    }

    @Test
    public void bottomNavigationShowsHomeCredentialsAndSettings() {
        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        // Exactly three items: Home, Credentials and Settings.
        assertEquals(3, navigation.getMenu().size());
        assertTrue(main.getSupportFragmentManager().getPrimaryNavigationFragment() instanceof HomeFragment);
        assertTrue(select(R.id.credentials) instanceof CredentialsFragment);
        // The search bar shows only while Credentials is selected; the switch to Settings below
        // must hide it again.
        assertEquals(View.VISIBLE, main.findViewById(R.id.searchBar).getVisibility());
        assertTrue(select(R.id.settings) instanceof SettingsFragment);
        assertEquals(View.GONE, main.findViewById(R.id.searchBar).getVisibility());
        assertTrue(select(R.id.home) instanceof HomeFragment);
    }
}
