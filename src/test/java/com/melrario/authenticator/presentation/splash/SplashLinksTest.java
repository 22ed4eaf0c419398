/*
 * Checks that links reach SplashActivity only through the manifest's intent filters and land on
 * the screen the splash chooses. tapped resolves a browsable VIEW intent through the package
 * manager, requires a single match, which must be the splash, and pins the intent to it;
 * SplashActivityTest.routed then runs the splash. The first test reads the sign-in scheme from the
 * filters and routes a table of links, each with the activated flag it needs. It then pairs
 * through the app's own HTTP service and routes push extras. The second test stores a key first,
 * so the main screen it starts can pair the offered code.
 */
package com.melrario.authenticator.presentation.splash;

import static com.melrario.authenticator.multipleWorkspaceTokenActivation.TokenActivationTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.test.core.app.ApplicationProvider;

import app.pairing.AppPreferences;
import com.melrario.authenticator.R;
import com.melrario.authenticator.domain.gate.fidoHttp.pair.PairingRequestBodyModel;
import com.melrario.authenticator.domain.gate.fidoHttp.pair.PairingResponseModel;
import com.melrario.authenticator.domain.gate.fidoHttp.pair.SmartPhoneModel;
import com.melrario.authenticator.domain.SecurityKeyType;
import com.melrario.authenticator.domain.WorkspaceType;
import com.melrario.authenticator.domain.gate.fidoHttp.pair.UserInfoModel;
import com.melrario.authenticator.presentation.activation.ActivationActivity;
import com.melrario.authenticator.presentation.intro.IntroActivity;
import com.melrario.authenticator.presentation.main.MainActivity;
import com.melrario.authenticator.presentation.main.MainScreenTestSupport;
import com.melrario.authenticator.presentation.securityKeySelection.SecurityKeySelectionActivity;

import java.util.List;

import network.HeaderInterceptor;
import network.NetworkModule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Environment;
import server.ServerAddressUtil;
import standin.StandInServer;

/**
 * Each link kind the splash handles reaches it through the manifest's filters (as a browser
 * hands it over) and goes where the splash routes it; a push's extras with id and msgRequest open
 * the main screen, post a notification and answer the request over HTTP.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashLinksTest {
    private final StandInServer server = StandInServer.shared();
    private final Application context = ApplicationProvider.getApplicationContext();

    @Before
    public void freshInstall() {
        new ServerAddressUtil(context).useLocalServer(server.baseUrl());
        AppPreferences.createPreferences(context, "DONGLE_INFO");
    }

    /** The link as a browser sends it: it must resolve to the splash through the manifest alone. */
    private Intent tapped(String link) {
        // BROWSABLE is added because a browser hands links only to activities whose filters
        // declare that category.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(view, 0);
        // Exactly one match is required: a link that resolves to nothing, or to a second activity
        // as well, fails with the link as the message.
        assertEquals(link, 1, found.size());
        assertEquals(link, SplashActivity.class.getName(), found.get(0).activityInfo.name);
        // Setting the class makes the intent explicit, so routed starts the activity that was
        // resolved.
        return view.setClassName(context, found.get(0).activityInfo.name);
    }

    @Test
    public void eachLinkKindAndThePushExtrasRouteAsTheSplashSays() throws Exception {
        // The sign-in scheme is read from the splash's filters. Only filters with an authority are
        // looked at, because getDataAuthority(0) needs one, and the scheme of the last filter
        // whose first host is signin is kept.
        String signInScheme = null;
        for (IntentFilter filter : shadowOf(context.getPackageManager()).getIntentFiltersForActivity(new ComponentName(context, SplashActivity.class))) {
            if (filter.countDataAuthorities() > 0 && "signin".equals(filter.getDataAuthority(0).getHost())) {
                signInScheme = filter.getDataScheme(0);
            }
        }
        assertNotNull("the sign-in link's filter", signInScheme);

        // A /mode/ link switches the server environment, says so, and the start goes on.
        assertEquals(IntroActivity.class.getName(), SplashActivityTest.routed(tapped("https://production.invalid/mode/development")).getComponent().getClassName());
        // The link's last segment selected the development environment, and a new
        // ServerAddressUtil reads that choice back.
        assertEquals(Environment.DEVELOPMENT, new ServerAddressUtil(context).getEnvironment());
        assertEquals(context.getString(R.string.environment_changed, "Development"), ShadowToast.getTextOfLatestToast());
        // The mode link moved the app off the local server, so it is pointed back before the next
        // links are routed.
        new ServerAddressUtil(context).useLocalServer(server.baseUrl());

        // {link, activated, the screen started, the extra that carries the link}
        String[][] links = {
                {"https://production.invalid/activation/t1", "false", ActivationActivity.class.getName(), "EXTRA_TAPPED_LINK"},
                {"https://production.invalid/QRCode/q1", "true", MainActivity.class.getName(), "EXTRA_QR_CODE"},
                {signInScheme + "://signin?data=d1&req=r1", "true", SecurityKeySelectionActivity.class.getName(), "SSO_DEEPLINK"},
                {"https://development.invalid/get-tokens/t2", "true", ActivationActivity.class.getName(), "EXTRA_TAPPED_LINK"},
        };
        // Each row sets its activated flag before routing. It then checks the started class and
        // that the extra named in the row carries the full link string unchanged.
        for (String[] link : links) {
            AppPreferences.Companion.setActivated(Boolean.parseBoolean(link[1]));
            Intent started = SplashActivityTest.routed(tapped(link[0]));
            assertEquals(link[0], link[2], started.getComponent().getClassName());
            assertEquals(link[0], link[0], started.getStringExtra(link[3]));
            if (link[2].equals(ActivationActivity.class.getName())) { // the link's token opens the key choice
                // Only activation starts are built further: the intent must open
                // ActivationActivity at activation_fragment.
                ActivationActivity activation = Robolectric.buildActivity(ActivationActivity.class, started).setup().get();
                NavController nav = ((NavHostFragment) activation.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)).getNavController();
                assertEquals(link[0], R.id.activation_fragment, nav.getCurrentDestination().getId());
            }
        }

        // A push that asks for the key, on a phone paired with a computer.
        String qr = server.offerPairing("Office PC", "Windows", "11", "10.0.0.2");
        // An active token is created for the account before pairing; its accountId is sent as the
        // user in the pairing body.
        server.activeToken("links@example.org", "Acme");
        NetworkModule module = new NetworkModule();
        // Builds the same Retrofit chain the app provides and pairs synchronously with
        // blockingFirst. The response gives the pairing token and the app id that the push needs.
        PairingResponseModel paired = module.provideFidoHttpService(module.provideRetrofit(module.provideHttpClient(module.provideLoggingInterceptor(), new HeaderInterceptor())))
                .pair("", new PairingRequestBodyModel(qr, new SmartPhoneModel("Android", "Pixel"), new UserInfoModel(server.accountId("links@example.org")), "", "")).blockingFirst();
        // commit writes synchronously, so the token is stored under KEY_PAIRING_TOKEN before the
        // splash runs.
        context.getSharedPreferences("MyPrefsSetting", Context.MODE_PRIVATE).edit().putString("KEY_PAIRING_TOKEN", paired.getToken()).commit();
        // A push arrives as extras on an explicit intent rather than as a link: id names the
        // request, msgRequest carries its message, and appId is the pairing's id.
        Intent push = new Intent(context, SplashActivity.class).putExtra("id", "r1").putExtra("msgRequest", "83000104").putExtra("appId", paired.getAppId());
        assertEquals(MainActivity.class.getName(), SplashActivityTest.routed(push).getComponent().getClassName());
        // Exactly one notification is posted for the request.
        assertEquals(1, shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        // The answer reaches the server after routing returns, so the test polls until the server
        // holds exactly one response for that app id.
        await("the request answered", () -> server.fidoResponses(paired.getAppId()).size() == 1);
    }

    /** A QRCode link's last path segment is the code a computer offered: the main screen pairs it once its keys are loaded. */
    @Test
    public void aQrCodeLinkPairsTheComputerItsCodeNames() throws Exception {
        // prepare comes before storeKey, as in the other main-screen tests, so the key is stored
        // when the main screen starts.
        MainScreenTestSupport.prepare();
        MainScreenTestSupport.storeKey("j2-key", server.activeToken("j2qr@example.org", "Acme"), "j2qr@example.org", WorkspaceType.BUSINESS, SecurityKeyType.STANDARD, true);
        AppPreferences.Companion.setActivated(true);
        // The last segment is a code freshly offered by the server, so a pairing prompt can only
        // come from this link.
        Intent started = SplashActivityTest.routed(tapped("https://production.invalid/QRCode/" + server.offerPairing("PC-J2", "Windows", "11", "10.0.0.3")));
        // routed only returns the intent; building MainActivity with it is what makes the main
        // screen act on the code.
        Robolectric.buildActivity(MainActivity.class, started).setup();
        MainScreenTestSupport.settle(() -> MainScreenTestSupport.latestDialogShows(context.getString(R.string.pairingMessage)));
    }
}
