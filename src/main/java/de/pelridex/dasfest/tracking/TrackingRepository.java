/*
 * Reads and writes location points in LocationDatabase under the user id from UserManager, and
 * reports whether tracking is switched on in the settings. When no user is registered, the reads
 * return a new empty list without querying and savePoint stores nothing.
 */
package de.pelridex.dasfest.tracking;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import de.pelridex.dasfest.content.ContentManager;
import de.pelridex.dasfest.database.LocationDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Service to retrieve LocationPoint objects
 */
public class TrackingRepository {

    private LocationDatabase database;

    public TrackingRepository(Context context) {

        database = LocationDatabase.getInstance(context);
    }

    private String getUserId() {
        return UserManager.getInstance().getUserId();
    }

    /**
     * Returns the points stored since the given time
     * @param time The time in milliseconds to evaluate
     * @return A list of LocationPoint objects
     */
    @SuppressWarnings("unused")
    public List<LocationPoint> getPointsSince(long time) {

        List<LocationPoint> points;

        String userId = getUserId();

        // Without a registered user there is nothing to read, so an empty list is returned instead
        // of running a query.
        if (userId == null) {
            points = new ArrayList<>();
        } else {
            points = database.getLocationsSince(userId, time);
        }

        return points;
    }

    public List<LocationPoint> getPointsOn(Calendar day) {

        // get the records of that day
        String userId = getUserId();
        List<LocationPoint> points;

        if (userId == null) {
            points = new ArrayList<>();
        } else {
            points = database.getLocationsOfDay(userId, day);
        }

        return points;
    }

    /**
     * Unlike the reads and savePoint, clear passes no user id to the database.
     */
    public void clear() {

        database.deleteAllLocations();
    }

    /**
     * provider and timestamp are stored as given. TrackingService passes a name derived from the
     * satellite count and the arrival time, not the Location's own values.
     */
    public void savePoint(Location location, String provider, long timestamp, int satellites) {

        // save the location, if a user exists
        String userId = getUserId();
        if (userId != null) {
            database.saveLocation(userId, location, provider, timestamp, satellites);
        }
    }

    /**
     * Keeps only the coordinates of that day's points, in the order getPointsOn returns them.
     */
    public List<LatLng> getLatLngsOn(Calendar day) {

        List<LatLng> latLngsOfDay = new ArrayList<>();

        List<LocationPoint> locations = getPointsOn(day);
        for (LocationPoint location : locations) {
            latLngsOfDay.add(location.latLng);
        }

        return latLngsOfDay;
    }

    public boolean isTrackingEnabled() {

        // AnalyticsStarter.startTracking checks this setting outside test mode before starting the
        // service or scheduling alerts.
        return ContentManager.getInstance().getSettings().getBooleanOrFalse("newpref_tracking_enabled");
    }
}
