/*
 * Starts UserLocationActivity under Robolectric with LocationService bound through a
 * Robolectric-built instance, then feeds the service's results directly and checks the broadcast
 * the activity sends back under SOURCE_ACTION. setUp grants fine location and registers the
 * binder; openRequest launches the activity and settles the main looper. Each test pushes one
 * LocationState into that service, steps the looper until the activity finishes, and reads the
 * answer through lastAnswer, which takes the newest broadcast.
 */
package com.melrario.authenticator.presentation.location;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.activity.result.IntentSenderRequest;
import androidx.test.core.app.ApplicationProvider;

import com.melrario.authenticator.location.LocationService;
import com.melrario.authenticator.location.LocationState;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * A location request opens UserLocationActivity, which binds LocationService; a fix found
 * by the service approves the request with its coordinates, and a refused settings change denies
 * it. Robolectric has no Play services, so the fix and the settings failure are published
 * through the service as its own callbacks would.
 */
@RunWith(RobolectricTestRunner.class)
public class UserLocationActivityTest {

    private static final String SOURCE_ACTION = "test.LOCATION_ANSWER";

    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * The one service instance whose binder the activity receives, so states set on it reach the
     * activity.
     */
    private LocationService service;

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        service = Robolectric.buildService(LocationService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationService.class), service.onBind(null));
    }

    /**
     * Besides the source action in the nested bundle, a notification id is passed as a top-level
     * extra.
     */
    private UserLocationActivity openRequest() {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_SOURCE_ACTION", SOURCE_ACTION);
        Intent request = new Intent(app, UserLocationActivity.class).putExtra("EXTRA_BUNDLE", bundle).putExtra("EXTRA_NOTIFICATION_ID", 3);
        UserLocationActivity activity = Robolectric.buildActivity(UserLocationActivity.class, request).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Throws if nothing was broadcast; otherwise checks that the newest broadcast answers on
     * SOURCE_ACTION.
     */
    private Intent lastAnswer() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent answer = sent.get(sent.size() - 1);
        assertEquals(SOURCE_ACTION, answer.getAction());
        return answer;
    }

    @Test
    public void aFixFoundByTheServiceApprovesTheRequestWithItsCoordinates() {
        UserLocationActivity activity = openRequest();
        // Goes through the service's own publishing path, so the live data check below confirms
        // the state the activity observes.
        LocationService.publishLocationFromService(service, 52.52, 13.405);
        shadowOf(Looper.getMainLooper()).idle();
        // Compares against a fresh Located instance, so this relies on LocationState.Located
        // comparing equal by its coordinates.
        assertEquals(new LocationState.Located(52.52, 13.405), service.getLocationLiveData().getValue());
        // The approval follows delayed work, so the clock is advanced a second before finishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(activity.isFinishing());
        Intent answer = lastAnswer();
        assertTrue(answer.getBooleanExtra("EXTRA_CONFIRMED", false));
        // A delta of 0.0 asks for exact values, since the coordinates are expected back exactly as
        // published.
        assertEquals(52.52, answer.getDoubleExtra("EXTRA_LATITUDE", 0), 0.0);
        assertEquals(13.405, answer.getDoubleExtra("EXTRA_LONGITUDE", 0), 0.0);
    }

    @Test
    public void settingsThatMustChangeAreAskedForAndRefusingThemDeniesTheRequest() {
        UserLocationActivity activity = openRequest();
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later; the intent only
        // needs to yield an IntentSender to compare against.
        PendingIntent resolution = PendingIntent.getActivity(app, 0, new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), PendingIntent.FLAG_IMMUTABLE);
        // LiveData.setValue must run on the main thread; the test runs on Robolectric's main
        // thread, so it is allowed here.
        LocationService.getLocationResults(service).setValue(new LocationState.SettingsRequired(new IntentSenderRequest.Builder(resolution).build()));
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentSenderRequest asked = shadowOf(activity).getLastIntentSenderRequest();
        assertEquals(resolution.getIntentSender(), asked.intentSender);
        // RESULT_CANCELED delivered for the recorded request code plays the user declining the
        // settings change.
        activity.getActivityResultRegistry().dispatchResult(asked.requestCode, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertFalse(lastAnswer().getBooleanExtra("EXTRA_CONFIRMED", true));
    }

    @Test
    public void aDeniedStateFromTheServiceDeniesTheRequestAfterTheResultAnimation() {
        UserLocationActivity activity = openRequest();
        LocationService.getLocationResults(service).setValue(LocationState.Denied.INSTANCE);
        shadowOf(Looper.getMainLooper()).idle();
        // The denial follows delayed work, so a second of clock is run after the first idle before
        // finishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(activity.isFinishing());
        assertFalse(lastAnswer().getBooleanExtra("EXTRA_CONFIRMED", true));
    }
}
