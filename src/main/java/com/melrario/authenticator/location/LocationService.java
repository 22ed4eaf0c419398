/*
 * Bound Android service that finds the device location once and reports progress as LocationState
 * values through LiveData. On creation it checks the fine-location permission, then the location
 * settings for its request; a resolvable settings failure is published for the UI to resolve, and
 * success or any other failure goes on to the cached last location. A last location that is not a
 * mock and is at most two minutes old is published as Located; otherwise Searching is posted and
 * one-second updates are requested, which the shared callback stops after its first fix. Mock
 * detection applies only in the production environment, and updates are also removed when the
 * service is destroyed.
 */
package com.melrario.authenticator.location;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import androidx.activity.result.IntentSenderRequest;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;
import com.melrario.authenticator.app.App;

import javax.inject.Inject;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import app.injection.Logger;

import server.Environment;
import server.ServerAddressUtil;

public final class LocationService extends Service {
    @Inject
    public ServerAddressUtil serverAddressUtil;
    private final LocationBinder binder = new LocationBinder();
    /**
     * Lazily creates and caches the fused location provider client on first use;
     * getFusedLocationClient reads it for last-location and update calls.
     */
    private final Lazy settingsClient = LazyKt.lazy(new Function0() {
        @Override // kotlin.jvm.functions.Function0
        public final Object invoke() {
            return LocationServices.getFusedLocationProviderClient(LocationService.this);
        }
    });
    /**
     * One location request, built on first use, serves both the settings check and the update
     * request so the two agree.
     */
    private final Lazy locationRequest = LazyKt.lazy(LocationRequestFactory.INSTANCE);
    /**
     * A single cached callback is needed because stopLocationUpdates removes the same object
     * startLocationUpdates registered; a fresh instance would not match.
     */
    private final Lazy locationCallback = LazyKt.lazy(new Function0() {
        @Override // kotlin.jvm.functions.Function0
        public final Object invoke() {
            return new LocationResultCallback(LocationService.this);
        }
    });
    /**
     * Written with postValue so states can be posted from any thread; observers see it only as the
     * read-only LiveData below.
     */
    private final MutableLiveData<LocationState> locationResults = new MutableLiveData<>();
    private final LiveData<LocationState> locationLiveData = this.locationResults;

    // Static accessors to private members for callers outside this class.
    public static final void fetchLastKnownLocationFromService(LocationService service) {
        service.fetchLastKnownLocation();
    }

    public static final MutableLiveData<LocationState> getLocationResults(LocationService service) {
        return service.locationResults;
    }

    public static final boolean isRecentLocationFromService(LocationService service, Location location) {
        return service.isRecentLocation(location);
    }

    public static final boolean isMockLocationFromService(LocationService service, Location location) {
        return service.isMockLocation(location);
    }

    public static final void publishLocationFromService(LocationService service, double latitude, double longitude) {
        service.publishLocation(latitude, longitude);
    }

    public static final void startLocationUpdatesFromService(LocationService service) {
        service.startLocationUpdates();
    }

    public static final void stopLocationUpdatesFromService(LocationService service) {
        service.stopLocationUpdates();
    }

    /**
     * Only ACCESS_FINE_LOCATION counts; a grant of coarse location alone leads to
     * PermissionRequired.
     */
    private final boolean hasFineLocationPermission() {
        if (checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * Checks whether device settings satisfy the same location request; success goes to
     * fetchLastKnownLocation and failure to onSettingsCheckFailed.
     */
    private final void checkLocationSettings() {
        Logger.error("LocationService", "LocationService: checkSettings");
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(getLocationRequestInstance());
        SettingsClient client = LocationServices.getSettingsClient(this);
        Task checkLocationSettings = client.checkLocationSettings(builder.build());
        Function1<LocationSettingsResponse, Unit> onSettingsChecked = new Function1<LocationSettingsResponse, Unit>() {
            @Override // kotlin.jvm.functions.Function1
            public Unit invoke(LocationSettingsResponse response) {
                onSettings(response);
                return Unit.INSTANCE;
            }

            public final void onSettings(LocationSettingsResponse response) {
                LocationService.this.fetchLastKnownLocation();
            }
        };
        checkLocationSettings.addOnSuccessListener(obj -> onSettingsChecked.invoke((LocationSettingsResponse) obj));
        checkLocationSettings.addOnFailureListener(exc -> LocationService.onSettingsCheckFailed(LocationService.this, exc));
    }

    /**
     * A resolvable failure is published as SettingsRequired, carrying the resolution for a UI to
     * launch. Any other failure is logged and tracking continues with fetchLastKnownLocation.
     */
    private static final void onSettingsCheckFailed(LocationService service, Exception exception) {
        if (exception instanceof ResolvableApiException) {
            service.locationResults.postValue(new LocationState.SettingsRequired(new IntentSenderRequest.Builder(((ResolvableApiException) exception).getResolution()).build()));
            return;
        }
        Logger.error("LocationService", "LocationService: checkSettings failure: " + exception.getMessage());
        service.fetchLastKnownLocation();
    }

    private final FusedLocationProviderClient getFusedLocationClient() {
        return (FusedLocationProviderClient) this.settingsClient.getValue();
    }

    /**
     * Uses the client's cached last location first so a fresh fix can be published without
     * requesting updates.
     */
    private final void fetchLastKnownLocation() {
        Logger.error("LocationService", "LocationService: getLastKnownLocation");
        Task task = getFusedLocationClient().getLastLocation();
        Function1<Location, Unit> onLastLocation = new Function1<Location, Unit>() {
            @Override // kotlin.jvm.functions.Function1
            public Unit invoke(Location location) {
                onLocation(location);
                return Unit.INSTANCE;
            }

            public final void onLocation(Location location) {
                boolean isMockLocation;
                boolean isRecentLocation;
                // A null, mock or stale last location all fall through to startLocationUpdates;
                // only a real, recent fix is published directly.
                if (location != null) {
                    isMockLocation = LocationService.this.isMockLocation(location);
                    if (!isMockLocation) {
                        isRecentLocation = LocationService.this.isRecentLocation(location);
                        if (isRecentLocation) {
                            Logger.error("LocationService", "LocationService: getLastKnownLocation last location is valid");
                            LocationService.this.publishLocation(location.getLatitude(), location.getLongitude());
                            return;
                        }
                    }
                    LocationService.this.startLocationUpdates();
                    return;
                }
                LocationService.this.startLocationUpdates();
            }
        };
        task.addOnSuccessListener(obj -> onLastLocation.invoke((Location) obj));
    }

    private final LocationResultCallback getLocationCallbackInstance() {
        return (LocationResultCallback) this.locationCallback.getValue();
    }

    private final LocationRequest getLocationRequestInstance() {
        return (LocationRequest) this.locationRequest.getValue();
    }

    private final boolean isRecentLocation(Location location) {
        // Age in nanoseconds divided by 1,000,000 gives milliseconds, compared with 120000 ms: a
        // fix 90 s old is 90000 ms and counts as recent, one 150 s old is 150000 ms and does not.
        if ((SystemClock.elapsedRealtimeNanos() - location.getElapsedRealtimeNanos()) / 1000000 <= 120000) {
            return true;
        }
        return false;
    }

    private final boolean isMockLocation(Location location) {
        // Outside PRODUCTION every location is treated as real, so mock fixes are accepted in
        // other environments.
        if (getServerAddressUtil().getEnvironment() != Environment.PRODUCTION) {
            return false;
        }
        // API 31 and above use isMock; older releases use isFromMockProvider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return location.isMock();
        }
        return location.isFromMockProvider();
    }

    private final void publishLocation(double latitude, double longitude) {
        // The CurrentLocation singleton is updated synchronously before Located is posted, so an
        // observer handling Located already finds it updated.
        geo.CurrentLocation.INSTANCE.update(latitude, longitude);
        this.locationResults.postValue(new LocationState.Located(latitude, longitude));
    }

    public final void startLocationUpdates() {
        Logger.error("LocationService", "LocationService: requestLocationUpdates");
        // Searching is posted before updates are requested so observers can show progress;
        // callbacks run on the main looper.
        this.locationResults.postValue(LocationState.Searching.INSTANCE);
        getFusedLocationClient().requestLocationUpdates(getLocationRequestInstance(), getLocationCallbackInstance(), Looper.getMainLooper());
    }

    /**
     * Called from onCreate and public for bound clients to restart the flow, e.g. after the
     * permission is granted.
     */
    public final void startLocationTracking() {
        if (!hasFineLocationPermission()) {
            this.locationResults.postValue(LocationState.PermissionRequired.INSTANCE);
        } else {
            checkLocationSettings();
        }
    }

    /**
     * Called both by the callback after its first fix and from onDestroy.
     */
    private final void stopLocationUpdates() {
        getFusedLocationClient().removeLocationUpdates(getLocationCallbackInstance());
    }

    public final LiveData<LocationState> getLocationLiveData() {
        return this.locationLiveData;
    }

    public final ServerAddressUtil getServerAddressUtil() {
        // Set by injection in onCreate; reading it before that throws
        // UninitializedPropertyAccessException, so the null return is never reached.
        ServerAddressUtil serverAddressUtil = this.serverAddressUtil;
        if (serverAddressUtil != null) {
            return serverAddressUtil;
        }
        Intrinsics.throwUninitializedPropertyAccessException("serverAddressUtil");
        return null;
    }

    /**
     * Returns the outer service so a bound client can call startLocationTracking and observe
     * getLocationLiveData.
     */
    public final class LocationBinder extends Binder {
        public final LocationService getService() {
            return LocationService.this;
        }

        public LocationBinder() {
        }
    }

    @Override // android.app.Service
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override // android.app.Service
    public void onCreate() {
        // Injection must run before startLocationTracking, because isMockLocation reads
        // serverAddressUtil during the flow.
        App.getComponent().inject(this);
        super.onCreate();
        Logger.error("LocationService", "LocationService: onCreate");
        startLocationTracking();
    }

    @Override // android.app.Service
    public void onDestroy() {
        super.onDestroy();
        Logger.error("LocationService", "LocationService: onDestroy");
        stopLocationUpdates();
    }

    @Override // android.app.Service
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.error("LocationService", "LocationService: onStartCommand");
        // Tracking starts in onCreate, not here; START_NOT_STICKY means the system does not
        // recreate the service after killing it unless new start commands arrive.
        return Service.START_NOT_STICKY;
    }
}
