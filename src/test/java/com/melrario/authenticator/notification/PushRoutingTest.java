/*
 * Exercises push handling under Robolectric: NotificationService.onMessageReceived for Firebase
 * messages and PushReceiver.onReceive for Pushy intents are given the same channel ids, and the
 * outcome is read from the notification manager's shadow, SessionStatus, or the StandInServer's
 * records. App.Companion's foreground flag decides between posting a notification and updating
 * status in place, so setup and teardown both set it false. The pairing test first registers the
 * phone over FIDO HTTP and stores its token in shared preferences before sending framed requests;
 * other tests cover the push-token refresh and the upgrade-required path through UpdateHelper.
 */
package com.melrario.authenticator.notification;

import static com.melrario.authenticator.multipleWorkspaceTokenActivation.TokenActivationTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.test.core.app.ApplicationProvider;

import account.request.TokenCallback;
import app.pairing.AppSettings;
import app.update.AppUpdateType;
import app.update.SessionStatus;
import app.update.UpdateHelper;
import com.google.firebase.messaging.RemoteMessage;
import com.melrario.authenticator.SplashandAnimationandOnboard.SplashScreen;
import com.melrario.authenticator.app.App;
import com.melrario.authenticator.domain.NotifyServiceProvider;
import com.melrario.authenticator.domain.TokenStatus;
import com.melrario.authenticator.domain.TokenType;
import com.melrario.authenticator.domain.TokenVerification;
import com.melrario.authenticator.domain.WorkspaceType;
import com.melrario.authenticator.domain.gate.account.status.TokenResponseModel;
import com.melrario.authenticator.domain.gate.fidoHttp.pair.PairingRequestBodyModel;
import com.melrario.authenticator.domain.gate.fidoHttp.pair.PairingResponseModel;
import com.melrario.authenticator.domain.gate.fidoHttp.pair.SmartPhoneModel;
import com.melrario.authenticator.domain.gate.fidoHttp.pair.UserInfoModel;
import com.google.gson.JsonObject;

import java.util.concurrent.CountDownLatch;

import api.FidoHttpService;
import api.NotifyService;
import api.ApiSession;
import network.HeaderInterceptor;
import network.NetworkModule;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;
import repository.TokenRepository;
import retrofit2.Retrofit;
import server.ServerAddressUtil;
import standin.StandInServer;

/**
 * Firebase messages and Pushy intents are routed by channel id to the session status,
 * a notification, the workspace check or FIDO over HTTP, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRoutingTest {
    private final StandInServer server = StandInServer.shared();
    private final Application context = ApplicationProvider.getApplicationContext();
    /**
     * Robolectric's shadow of the system notification manager, from which the tests read what the
     * handlers post.
     */
    private ShadowNotificationManager notifications;
    /**
     * Built after the server address is switched, then used to create the FIDO HTTP and notify
     * services the tests call directly.
     */
    private Retrofit retrofit;

    @Before
    public void pointAtStandIn() {
        new ServerAddressUtil(context).useLocalServer(server.baseUrl());
        NetworkModule module = new NetworkModule();
        retrofit = module.provideRetrofit(module.provideHttpClient(module.provideLoggingInterceptor(), new HeaderInterceptor()));
        notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        // Each test starts in the background, where pushes on these channels are posted as
        // notifications.
        App.Companion.setForeground(false);
    }

    @After
    public void background() {
        // Resets the flag even when a test fails after setting it true.
        App.Companion.setForeground(false);
    }


    /**
     * Waits until a notification with this id is posted, then cancels all of them so later checks,
     * including a size of 0, start from an empty manager; the returned object stays readable after
     * cancelling.
     */
    private Notification posted(int id) throws InterruptedException {
        await("notification " + id + " posted", () -> notifications.getNotification(id) != null);
        Notification notification = notifications.getNotification(id);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        return notification;
    }

    /**
     * Asks the server for an active token for email in workspace Acme and saves a session built
     * around it; the other constructor arguments are fixed values.
     */
    private void activeSession(String email) {
        String token = server.activeToken(email, "Acme");
        TokenRepository.getInstance(context).saveSession(new ApiSession("s1", token, TokenStatus.ACTIVE, "Active", "#2E7D32", "Acme", null, "w1", WorkspaceType.BUSINESS,
                "Ann", "Lee", "t1", 0L, TokenType.LOCAL, TokenVerification.NONE, "p1", "Policy"));
    }

    /**
     * Builds the bundle in the gcm.n keys the Firebase library reads a notification payload from,
     * with gcm.n.e set to 1 and the channel id, title and body.
     */
    private static RemoteMessage firebase(String channel, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.android_channel_id", channel);
        bundle.putString("gcm.n.title", title);
        bundle.putString("gcm.n.body", "body of " + title);
        return new RemoteMessage(bundle);
    }

    /**
     * The Pushy form carries the same three fields as plain intent extras.
     */
    private static Intent pushy(String channel, String title) {
        return new Intent("pushy.me").putExtra("channel_id", channel).putExtra("title", title).putExtra("body", "body of " + title);
    }

    @Test
    public void firebaseAndPushyMessagesReachTheirHandlers() throws Exception {
        activeSession("push@example.org");
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        PushReceiver receiver = new PushReceiver();
        // Both rounds run the same checks: round 0 sends through Firebase, round 1 through Pushy.
        for (int path = 0; path < 2; path++) {
            java.util.function.BiConsumer<String, String> push = path == 0
                    ? (channel, title) -> service.onMessageReceived(firebase(channel, title))
                    : (channel, title) -> receiver.onReceive(context, pushy(channel, title));

            push.accept("ATTENTION", "Look");
            Notification attention = posted(NotificationService.Companion.getAttentionNotificationId());
            assertEquals("Look", attention.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("ATTENTION", attention.getChannelId());
            // shadowOf on the PendingIntent gives back the intent it wraps.
            Intent opens = shadowOf(attention.contentIntent).getSavedIntent();
            assertEquals(SplashScreen.class.getName(), opens.getComponent().getClassName());
            assertEquals("ACTION_ATTENTION", opens.getAction());

            push.accept("FIDONOTIF_REMOTE_OBR", "Remote");
            assertEquals("FIDONOTIF_REMOTE_OBR", posted(NotificationService.Companion.getRemoteObrNotificationId()).getChannelId());
            // In the foreground the same channel posts nothing and sets SessionStatus to the
            // message title; the round number makes the title differ, so a value left from round 0
            // can't pass round 1.
            App.Companion.setForeground(true);
            push.accept("FIDONOTIF_REMOTE_OBR", "Remote " + path);
            assertEquals("Remote " + path, SessionStatus.getInstance().getStatus());
            assertEquals(0, notifications.size());
            App.Companion.setForeground(false);

            // The workspace push asks the server for the account status first, then tells the user.
            push.accept("UPDATE_WORKSPACE", "Workspace " + path);
            // The workspace push's notification uses the attention id and carries the push's
            // title.
            assertEquals("Workspace " + path, posted(NotificationService.Companion.getAttentionNotificationId()).extras.getString(Notification.EXTRA_TITLE));
        }
        // A Pushy push with neither channel nor "data" is dropped, not a crash.
        receiver.onReceive(context, new Intent("pushy.me").putExtra("title", "x"));
        assertEquals(0, notifications.size());
    }

    @Test
    public void pushWithPairingFieldsSendsTheFramedAnswerToTheComputer() throws Exception {
        // Creates an active token for the address whose account id is sent with the pairing
        // request below.
        server.activeToken("pair@example.org", "Acme");
        // offerPairing returns the QR string that pair() sends back to the server.
        String qr = server.offerPairing("Office PC", "Windows", "11", "10.0.0.2");
        // Pairs through the app's FIDO HTTP service; the answer carries the pairing token and app
        // id that the pushes use.
        PairingResponseModel paired = new NetworkModule().provideFidoHttpService(retrofit)
                .pair("", new PairingRequestBodyModel(qr, new SmartPhoneModel("Android", "Pixel"), new UserInfoModel(server.accountId("pair@example.org")), "", "")).blockingFirst();
        // commit writes synchronously, so the token is in preferences before the pushes below
        // arrive.
        context.getSharedPreferences("MyPrefsSetting", Context.MODE_PRIVATE).edit().putString("KEY_PAIRING_TOKEN", paired.getToken()).commit();

        // CTAP2 GetInfo framed as cmd 0x83, length 0x0001, payload 0x04
        Bundle data = new Bundle();
        data.putString("msgRequest", "83000104");
        data.putString("appId", paired.getAppId());
        data.putString("id", "r1");
        // A data-only RemoteMessage: no gcm.n keys, only msgRequest, appId and id.
        Robolectric.buildService(NotificationService.class).create().get().onMessageReceived(new RemoteMessage(data));
        // Each request answered adds one stored response for the app id, so a count of 1 marks the
        // Firebase request done.
        await("the Firebase request answered", () -> server.fidoResponses(paired.getAppId()).size() == 1);

        // The Pushy form packs the same fields as JSON in one data extra, with ip, location and
        // msgTimestamp added; id r2 keeps it distinct from r1.
        JSONObject fields = new JSONObject().put("msgRequest", "83000104").put("appId", paired.getAppId()).put("id", "r2")
                .put("ip", "10.0.0.2").put("location", "").put("msgTimestamp", "1");
        new PushReceiver().onReceive(context, new Intent("pushy.me").putExtra("data", fields.toString()));
        await("the Pushy request answered", () -> server.fidoResponses(paired.getAppId()).size() == 2);
        // Each answer is a MSG frame holding CTAP2_OK and the GetInfo map, which names FIDO_2_0.
        for (String answer : server.fidoResponses(paired.getAppId())) {
            // The checks work on the hex string: two characters for the command plus four for the
            // length make the status byte begin at offset 6.
            assertTrue(answer.startsWith("83") && answer.startsWith("00", 6) && answer.contains("4649444f5f325f30"));
        }
    }

    @Test
    public void newFirebaseTokenReplacesThePushTokenOnTheServer() throws Exception {
        // Registers a push token with provider 3 first, to obtain a notifyId that onNewToken can
        // update.
        JsonObject push = new JsonObject();
        push.addProperty("token", "pushy-1");
        push.addProperty("notificationProvider", 3);
        String notifyId = new NetworkModule().provideNotifyService(retrofit).initPushNotification("1.0", "android", push).blockingFirst().getNotifyId();
        // The stored id and the Firebase provider are what the service's onNewToken has to work
        // from.
        AppSettings.setNotifyId(context, notifyId);
        AppSettings.setNotifyServiceProvider(context, NotifyServiceProvider.FIREBASE);

        Robolectric.buildService(NotificationService.class).create().get().onNewToken("fcm-2");
        await("the new token on the server", () -> "fcm-2".equals(server.notifyRegistration(notifyId).get("token").getAsString()));
        // The registration's provider changes from the 3 sent above to 1.
        assertEquals(1, server.notifyRegistration(notifyId).get("notificationProvider").getAsInt());
    }

    @Test
    public void upgradeRequiredGivesTheDialogInTheForegroundAndANotificationInTheBackground() throws Exception {
        activeSession("old@example.org");
        CountDownLatch upgrade = new CountDownLatch(1);
        // A minimum version of 9.0 makes the status request end in onUpgradeRequired; the finally
        // block restores 1.0 so later tests aren't refused.
        server.setMinimumAppVersion("9.0");
        try {
            UpdateHelper.sendRequest(new TokenCallback() {
                public void onStart() { }
                public void onSuccess(TokenResponseModel model) { }
                public void onError() { }
                public void onComplete() { }
                @Override
                public void onUpgradeRequired() {
                    upgrade.countDown();
                }
            });
            await("426 reaches onUpgradeRequired", () -> upgrade.getCount() == 0);
        } finally {
            server.setMinimumAppVersion("1.0");
        }
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity first = controller.get();

        App.Companion.setForeground(false);
        UpdateHelper.checkForUpdate(first, AppUpdateType.IMMEDIATE);
        // In the background checkForUpdate posts a notification under UpdateHelper.notificationId;
        // its content intent opens SplashScreen with ACTION_UPDATE.
        Intent opens = shadowOf(posted(UpdateHelper.notificationId).contentIntent).getSavedIntent();
        assertEquals("ACTION_UPDATE", opens.getAction());
        assertEquals(SplashScreen.class.getName(), opens.getComponent().getClassName());

        // In the foreground a failed or refused in-app update ends in the dialog (BaseActivity.onActivityResult).
        App.Companion.setForeground(true);
        UpdateHelper.showUpdateDialog(first);
        shadowOf(Looper.getMainLooper()).idle();
        // A rotation brings the dialog back, for the new activity.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        AppCompatActivity activity = controller.get();
        // The dialog is found by UpdateHelper.TAG in the recreated activity's fragment manager, so
        // it was restored with it.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(UpdateHelper.TAG);
        android.app.AlertDialog alert = (android.app.AlertDialog) dialog.getDialog();
        assertTrue(alert.isShowing());
        alert.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the negative button closes the task", activity.isFinishing());
        // No update notification remains: posted cancelled the earlier one and the foreground path
        // posts none.
        assertNull(notifications.getNotification(UpdateHelper.notificationId));
    }
}
