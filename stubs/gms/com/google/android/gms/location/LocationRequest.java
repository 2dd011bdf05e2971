// Stand-in for Google Play services, which can't run here: the settings of a location request.
package com.google.android.gms.location;

/**
 * Stores the interval and displacement it is set to. FusedLocationProviderApi hands the interval
 * and the smallest displacement on to LocationManager as its minimum time and distance.
 */
public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    /** The library's default: one hour. */
    private long interval = 3600000L;
    private float smallestDisplacement;

    public LocationRequest setInterval(long millis) {
        // Negative values are stored as given, where the library's setter throws
        // IllegalArgumentException; a negative displacement is stored the same way.
        interval = millis;
        return this;
    }

    /** Caps how often updates that other apps ask for arrive; no other app asks here. */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setSmallestDisplacement(float meters) {
        smallestDisplacement = meters;
        return this;
    }

    /** Always the GPS provider here, so the priority changes nothing. */
    public LocationRequest setPriority(int priority) {
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public float getSmallestDisplacement() {
        return smallestDisplacement;
    }
}
