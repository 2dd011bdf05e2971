/*
 * Started, unbound service that keeps fused location updates running while it exists and stores
 * each fix that falls inside the festival area. onCreate registers it as a listener on the
 * AnalyticsStarter singleton and asks for updates; onDestroy stops them and unregisters. Each kept
 * location is saved through TrackingRepository, with a provider label and satellite count taken
 * from AnalyticsStarter. A local broadcast then tells the app that new points exist. Other classes
 * start and stop it through the static startTracking and stopTracking.
 */
package de.pelridex.dasfest.tracking;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.location.LocationListener;

import de.pelridex.dasfest.tracking.testmode.TestMode;

public class TrackingService extends Service implements LocationListener {

    public static final String TAG = TrackingService.class.getSimpleName();
    private static final String LOG_TAG = TrackingService.class.getSimpleName();

    private AnalyticsStarter locationTracker;
    private TrackingRepository trackingRepository;

    public TrackingService() { }

    /**
     * Labels a fix gps when at least 4 satellites were used in the last GPS fix, and network
     * otherwise. For example, 3 gives network and 4 gives gps.
     */
    private String providerName(int satellitesInUse) {
        return satellitesInUse >= 4 ? "gps" : "network";
    }

    /**
     * startService on a running service does not create it again, so onCreate and the listener
     * registration happen once per run.
     */
    public static void startTracking(Context context) {
        context.startService(new Intent(context, TrackingService.class));
    }

    public static void stopTracking(Context context) {
        context.stopService(new Intent(context, TrackingService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {

        // Returning null means clients cannot bind; the service is only started and stopped.
        return null;
    }

    @Override
    public void onCreate() {

        super.onCreate();
        Log.d(LOG_TAG, "onCreate()");

        trackingRepository = new TrackingRepository(this);

        // register for location updates
        locationTracker = AnalyticsStarter.getInstance();
        locationTracker.addLocationListener(this);
        // The listener is registered before updates are requested, so any fix delivered from then
        // on reaches this service.
        locationTracker.startLocationTracking();
    }

    @Override
    public void onDestroy() {

        // This stops the singleton's fused updates for every listener on AnalyticsStarter, not
        // just for this service.
        locationTracker.stopLocationUpdates();
        locationTracker.removeLocationListener(this);
        Log.d(LOG_TAG, "onDestroy()");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // START_STICKY asks the system to recreate the service after it is killed. The intent is
        // never read, so a null redelivery makes no difference.
        return START_STICKY;
    }

    /**
     * Called when a new location is available
     * @param location The location to save
     */
    @Override
    public void onLocationChanged(Location location) {

        // currently, there's no user record => error!
        String userId = UserManager.getInstance().getUserId();

        // Without a user id the fix is dropped with an error log, since there is no user to store
        // it under.
        if (userId == null) {

            Log.e(TAG, "UserId is null!");

        } else {

            // record the location change
            long now = System.currentTimeMillis();

            // Only fixes that FestivalUtils places in the festival area, with the test-mode flag
            // passed along, are stored and announced. The stored time is the device clock on
            // arrival, not the fix time.
            if (location != null &&
                FestivalUtils.isInFestivalArea(location, TestMode.isTestEnabled())) {

                int usedSatellites = locationTracker.getSatellitesInUse();
                trackingRepository.savePoint(location, providerName(usedSatellites), now, usedSatellites);

                // notify the app that new locations are available
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("de.pelridex.dasfest.action.TRACKING_LOCATIONS_UPDATED"));
            }
        }
    }
}
