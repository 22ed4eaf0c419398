/*
 * These tests check what LocationService publishes on its location LiveData. When
 * ACCESS_FINE_LOCATION is denied at creation it publishes PermissionRequired; when a fix arrives
 * it publishes Located; when a mock fix arrives it publishes Denied. A separate service is built
 * after the permission is granted, and that one service gets a real fix and then a mock fix.
 * Accepted fixes also reach the shared CurrentLocation object, so the latitude kept there shows
 * whether a fix was stored.
 */
package com.melrario.authenticator.location;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.location.LocationResult;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import geo.CurrentLocation;

/**
 * The service half of a location request. Robolectric has no Google Play services, so the fused client never
 * answers; a fix is fed through the service's own LocationResultCallback instead.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    @Test
    public void withoutPermissionAsksForItAndWithPermissionPublishesARealFixButRefusesAMockOne() {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION);
        LocationService refused = Robolectric.buildService(LocationService.class).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Idling the main looper lets the state posted at creation reach the LiveData.
        assertEquals(LocationState.PermissionRequired.INSTANCE, refused.getLocationLiveData().getValue());

        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        LocationService service = Robolectric.buildService(LocationService.class).create().get();
        Location fix = new Location("fused");
        fix.setLatitude(48.137);
        fix.setLongitude(11.575);
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The callback is built around this service, so its result goes to this service's
        // LiveData.
        new LocationResultCallback(service).onLocationResult(LocationResult.create(Collections.singletonList(fix)));
        shadowOf(Looper.getMainLooper()).idle();
        // The published state holds the fix's latitude and longitude, compared through equals.
        assertEquals(new LocationState.Located(48.137, 11.575), service.getLocationLiveData().getValue());
        assertEquals(48.137, CurrentLocation.INSTANCE.getLatitude(), 0.0);

        // The program's default environment is production, where a mock fix is refused.
        Location mock = new Location(fix);
        // A copy of the real fix, given a different latitude and marked as a mock, so that storing
        // it would change CurrentLocation.
        mock.setLatitude(1.0);
        mock.setMock(true);
        new LocationResultCallback(service).onLocationResult(LocationResult.create(Collections.singletonList(mock)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LocationState.Denied.INSTANCE, service.getLocationLiveData().getValue());
        // The latitude is still 48.137, so the refused mock fix was not stored.
        assertEquals(48.137, CurrentLocation.INSTANCE.getLatitude(), 0.0);
    }
}
