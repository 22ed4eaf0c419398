/*
 * Kotlin no-argument function singleton that builds a fused-location request for updates about
 * once per second at balanced power accuracy; LocationService invokes it lazily.
 */
package com.melrario.authenticator.location;

import com.google.android.gms.location.LocationRequest;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class LocationRequestFactory extends Lambda implements Function0 {
    public static final LocationRequestFactory INSTANCE = new LocationRequestFactory();

    LocationRequestFactory() {
        super(0);
    }

    @Override // kotlin.jvm.functions.Function0
    public final LocationRequest invoke() {
        LocationRequest locationRequest;
        locationRequest = LocationRequest.create();
        // Normal and fastest intervals are both 1000 ms, so updates are asked for every second and
        // none are accepted faster than that.
        locationRequest.setInterval(1000L);
        locationRequest.setFastestInterval(1000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        return locationRequest;
    }
}
