/*
 * Singleton that owns the device location machinery for festival tracking. It connects a Google
 * Play services client, requests fused location updates every 30 seconds, counts the GPS
 * satellites used in a fix, and passes each location on to registered listeners. init must run
 * before any other method, because it sets the context, LocationManager and repository that the
 * rest read. startTracking is gated by test mode, or by the tracking setting plus the festival
 * period. It starts TrackingService at once when the last fix is already on site, and registers
 * proximity alerts whose broadcasts reach TrackingReceiver, which switches the service on entry
 * and off on exit. The service then calls startLocationTracking and stopLocationUpdates, and
 * updating records whether fused updates are live.
 */
package de.pelridex.dasfest.tracking;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import de.pelridex.dasfest.tracking.testmode.TestMode;
import de.pelridex.dasfest.util.AppConstants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AnalyticsStarter implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener,
        GpsStatus.Listener {

    private static final String TAG = AnalyticsStarter.class.getSimpleName();

    @SuppressLint("StaticFieldLeak")
    private static AnalyticsStarter instance = new AnalyticsStarter();   // singleton

    private Context context;
    private LocationManager locationManager;
    private TrackingRepository trackingRepository;
    private GoogleApiClient apiClient;
    private LocationRequest locationRequest;
    /**
     * Each entry receives every fused location in onLocationChanged. addLocationListener refuses
     * duplicates, so a listener is notified once per location.
     */
    private List<LocationListener> listeners = new ArrayList<>();

    /**
     * True between a successful requestLocationUpdates and either stopLocationUpdates or a
     * connection error. startLocationTracking reads it so updates are not requested twice. It is
     * volatile, so a write made in a client callback is seen by the next caller on another thread.
     */
    private volatile boolean updating = false;

    /**
     * Number of satellites used in the last fix, refreshed on each GPS status event. It stays 0
     * until the first event, and TrackingService reads it to label stored points.
     */
    private int satellitesInUse = 0;

    public static AnalyticsStarter getInstance() {

        return instance;
    }

    private AnalyticsStarter() { }                               // private constructor

    /**
     * The alert covers a circle centred on the bounds, with a radius from
     * FestivalUtils.getDiagonalMeters, and lasts until AppConstants.day10Evening. For example, two
     * hours before that moment remainingMs is 7,200,000. Once the moment has passed nothing is
     * added, so the lifetime handed to LocationManager is never negative.
     */
    private void addProximityAlert(LatLngBounds bounds, int requestCode) {

        long now = Calendar.getInstance().getTimeInMillis();
        long remainingMs = AppConstants.day10Evening.getTimeInMillis() - now;

        if (remainingMs >= 0) {

            LatLng center = bounds.getCenter();
            int radius = FestivalUtils.getDiagonalMeters(bounds);

            @SuppressWarnings("ResourceType")
            PendingIntent pi = createProximityIntent(requestCode);

            try {

                // A SecurityException here means location permission is missing. It is logged and
                // this area gets no alert.
                locationManager.addProximityAlert(center.latitude, center.longitude, radius, remainingMs, pi);
                Log.d(TAG, "ProximityAlert added (lat = " + center.latitude + ", lng = " + center.longitude + ", radius = " + radius + ", requestCode = " + requestCode + ").");

            } catch (SecurityException e) {

                Log.e(TAG, "Couldn't add proximity alert");
                Log.d(TAG, e.getMessage());
            }
        }
    }

    /**
     * Builds the PendingIntent with the same request code and action as addProximityAlert.
     * startTracking also calls this for codes that may never have been added, and the log line is
     * written either way.
     */
    private void removeProximityAlert(int requestCode) {

        PendingIntent pi = createProximityIntent(requestCode);

        locationManager.removeProximityAlert(pi);
        Log.d(TAG, "ProximityAlert removed (requestCode = " + requestCode + ").");
    }

    private PendingIntent createProximityIntent(int requestCode) {

        // The broadcast goes to TrackingReceiver, whose proximity branch reads
        // LocationManager.KEY_PROXIMITY_ENTERING. FLAG_CANCEL_CURRENT replaces any earlier
        // PendingIntent that has the same request code.
        Intent intent = new Intent(context, TrackingReceiver.class);
        intent.setAction("de.pelridex.dasfest.action.TRACKING_PROXIMITY_ALERT");

        // The request code tells the areas apart, so each area gets its own PendingIntent.
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Only builds the client and registers this object for its callbacks. The connection itself is
     * started later, by startLocationTracking.
     */
    private void buildApiClient() {

        apiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    private void createLocationRequest() {

        locationRequest = new LocationRequest();
        // An update every 30 s, never sooner, with no minimum displacement, so updates arrive
        // even when standing still.
        locationRequest.setInterval(30000L);
        locationRequest.setFastestInterval(30000L);
        locationRequest.setSmallestDisplacement(0);
        // Asks the fused provider for its most precise fixes.
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Runs only with a connected client, called either from startLocationTracking or from
     * onConnected. On success it sets updating and starts counting satellites. If permission is
     * missing, neither happens and updating stays false, so a later startLocationTracking tries
     * again.
     */
    @SuppressWarnings("ResourceType")
    private void startLocationUpdates() {

        try {

            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
            updating = true;
            Log.d(TAG, "Location updates started.");

            registerGpsStatusListener();

        } catch (SecurityException e) {

            Log.e(TAG, "Couldn't request location updates");
            Log.d(TAG, e.getMessage());
        }
    }

    /**
     * Clearing updating lets the next startLocationTracking retry after a failed or suspended
     * connection.
     */
    private void onLocationError() {

        Log.d(TAG, "Location updates error.");
        updating = false;
    }

    private void registerGpsStatusListener() {

        try {

            locationManager.addGpsStatusListener(this);
            Log.d(TAG, "Added GPS Status listener.");

        } catch (SecurityException e) {

            Log.e(TAG, "Couldn't add GPS Status listener!");
            Log.d(TAG, e.getMessage());
        }
    }

    private void unregisterGpsStatusListener() {

        Log.d(TAG, "Removed GPS Status listener.");
        locationManager.removeGpsStatusListener(this);
    }

    /**
     * Initializes the LocationTracker
     */
    public void init(Context ctx) {

        // Must run before startTracking, getLastLocation and the other methods, since they
        // dereference these fields. Calling it again replaces the client and the repository.
        context = ctx;
        locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        trackingRepository = new TrackingRepository(ctx);

        buildApiClient();
        createLocationRequest();
    }

    /**
     * Adds a LocationListener to the active list if not already present.
     * @param listener The listener to add to the list
     */
    public void addLocationListener(LocationListener listener) {

        // The contains check keeps one entry per listener, so adding the same listener again does
        // not double its notifications.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * TrackingReceiver calls this with the proximity entering flag: true starts TrackingService
     * and false stops it. It synchronizes on the singleton, as startTracking and stopTracking do,
     * so these calls do not interleave.
     */
    synchronized void setServiceActive(boolean active) {

        if(active) {

            TrackingService.startTracking(context);

        } else {

            TrackingService.stopTracking(context);
        }
    }

    /**
     * Prefers the fused provider's last fix. It falls back to the GPS provider's last known fix
     * when the client is null or has no fix. The result is null if neither has a location or if
     * permission is missing.
     */
    public Location getLastLocation() {

        Location lastLocation = null;

        try {

            if (apiClient != null) {
                lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
            }

            if (lastLocation == null) {
                lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }

        } catch (SecurityException e) {

            Log.e(TAG, "Couldn't get last location!");
            Log.e(TAG, e.getMessage());
        }

        return lastLocation;
    }

    /**
     * Removes a LocationListener from the active list of listeners.
     * @param listener The listener to remove
     */
    public void removeLocationListener(LocationListener listener) {

        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    @SuppressWarnings({"WeakerAccess", "unused", "RedundantSuppression"})
    public boolean isGpsEnabled() {

        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Starts the location updates.
     */
    public void startLocationTracking() {

        // There are four outcomes. Without a client (init not called) this counts as an error.
        // With updates already running nothing happens. A connected client requests updates now.
        // An idle client connects, and onConnected then requests updates; a connection already in
        // progress is left alone.
        if (apiClient == null || updating) {

            // ensure no tracking is started twice
            if (apiClient == null) {
                onLocationError();
            }

        } else if (apiClient.isConnected()) {

            // if connected, location updates can be started
            startLocationUpdates();

        } else if ((!apiClient.isConnecting())) {

            // if not connected, try to connect
            apiClient.connect();
        }
    }

    @SuppressWarnings("WeakerAccess")
    public void stopLocationUpdates() {

        // Only a connected client has updates to remove. Otherwise updating and the GPS status
        // listener are left unchanged.
        if (apiClient != null && apiClient.isConnected()) {

            Log.d(TAG, "Location updates stopped.");
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            updating = false;

            unregisterGpsStatusListener();
        }
    }

    public synchronized void startTracking() {

        // && binds tighter than ||. Test mode alone therefore passes, while normal use needs both
        // the tracking setting and a date inside the festival period.
        if (TestMode.isTestEnabled()
                || trackingRepository.isTrackingEnabled() && FestivalUtils.isInFestivalPeriod(Calendar.getInstance())) {

            // start the service, if the device's location is in the festival bounds
            Location location = AnalyticsStarter.getInstance().getLastLocation();
            // Starts the service at once when the last fix is already inside the festival area.
            // Otherwise the service waits for a proximity alert broadcast.
            if (location != null && FestivalUtils.isInFestivalArea(location, TestMode.isTestEnabled())) {
                TrackingService.startTracking(context);
            }

            // create proximity alerts
            addProximityAlert(AppConstants.mainBounds, 5021);

            // Request codes 5021 to 5023 keep one PendingIntent per area. The west and hungary
            // areas get alerts only in test mode and are removed otherwise, so leaving test mode
            // drops them.
            if (TestMode.isTestEnabled()) {

                addProximityAlert(AppConstants.westBounds, 5022);
                addProximityAlert(AppConstants.hungaryBounds, 5023);

            } else {

                removeProximityAlert(5022);
                removeProximityAlert(5023);
            }
        }
    }

    @SuppressWarnings("WeakerAccess")
    public synchronized void stopTracking() {

        // Stops the service and removes every alert code that startTracking may have used, whether
        // or not each one was added.
        TrackingService.stopTracking(context);

        // remove proximity alerts
        removeProximityAlert(5021);
        removeProximityAlert(5022);
        removeProximityAlert(5023);
    }

    public int getSatellitesInUse() {
        return satellitesInUse;
    }

    /**
     * Will be called on a successful connection attempt during creation of the GoogleApiClient.
     */
    public void onConnected(Bundle bundle) {

        // Reached after apiClient.connect() in startLocationTracking succeeds. This is where
        // updates actually begin.
        startLocationUpdates();
    }

    /**
     * Will be called on a failed connection attempt during creation of the GoogleApiClient.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        // Resets updating so that a later start request reconnects.
        onLocationError();
    }

    /**
     * Will be called on a suspended connection attempt during creation of the GoogleApiClient.
     */
    @Override
    public void onConnectionSuspended(int i) {

        // Same reset as a failed connection, so the next startLocationTracking tries again.
        onLocationError();
    }

    /**
     * Will be called if a GPS status change happens.
     *
     * @param event The status event
     */
    @Override
    public void onGpsStatusChanged(int event) {

        Log.d(TAG, "GPS Status changed.");

        // The switch only logs. The satellite count below is recomputed for every event type.
        switch(event) {

            case GpsStatus.GPS_EVENT_FIRST_FIX:

                Log.d(TAG, "GPS_EVENT_FIRST_FIX");
                break;

            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:

                Log.d(TAG, "GPS_EVENT_SATELLITE_STATUS");
                break;

            case GpsStatus.GPS_EVENT_STARTED:

                Log.d(TAG, "GPS_EVENT_STARTED");
                break;

            case GpsStatus.GPS_EVENT_STOPPED:

                Log.d(TAG, "GPS_EVENT_STOPPED");
                break;

            default:

                Log.d(TAG, "SOMETHING_ELSE");
        }

        try {

            //noinspection ConstantConditions
            GpsStatus status = locationManager.getGpsStatus(null);
            // Passing null to getGpsStatus makes LocationManager return a newly allocated
            // GpsStatus.
            Iterable<GpsSatellite> satellites = status.getSatellites();

            // Counts only the satellites used in the fix. For example, 9 visible satellites with 5
            // used gives 5, and TrackingService labels a point gps from 4 upward.
            int usedCount = 0;
            for (GpsSatellite sat : satellites) {
                if (sat.usedInFix()) {
                    usedCount++;
                }
            }

            Log.d(TAG, "Satellites in use: " + usedCount);
            satellitesInUse = usedCount;

        } catch (SecurityException e) {

            Log.e(TAG, "Couldn't read GPS status.");
            Log.d(TAG, e.getMessage());
        }
    }

    @Override
    public void onLocationChanged(Location location) {

        Log.d(TAG, "Location changed (location = " + location + ").");

        // notify all active listeners
        for (LocationListener listener : listeners) {
            // addLocationListener does not refuse null, so null entries are skipped here.
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }
    }
}
