/*
 * Fused-location callback for LocationService that takes the latest fix from each result,
 * publishes it as Denied when judged a mock or as the located coordinates otherwise, then stops
 * updates so only one usable fix is handled per update request.
 */
package com.melrario.authenticator.location;

import android.location.Location;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import app.injection.Logger;

public final class LocationResultCallback extends LocationCallback {
    final LocationService service;

    LocationResultCallback(LocationService locationService) {
        this.service = locationService;
    }

    @Override // com.google.android.gms.location.LocationCallback
    public void onLocationResult(LocationResult locationResult) {
        Logger.error("LocationService", "LocationService: onLocationResult");
        Location location = locationResult.getLastLocation();
        // A result without a last location is ignored and updates keep running until a fix
        // arrives.
        if (location != null) {
            LocationService locationService = this.service;
            if (LocationService.isMockLocationFromService(locationService, location)) {
                LocationService.getLocationResults(locationService).postValue(LocationState.Denied.INSTANCE);
            } else {
                LocationService.publishLocationFromService(locationService, location.getLatitude(), location.getLongitude());
            }
            // Updates stop after any non-null fix, mock or not, so a Denied result ends the search
            // too.
            LocationService.stopLocationUpdatesFromService(locationService);
        }
    }
}
