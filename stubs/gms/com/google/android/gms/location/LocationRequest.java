// Stand-in for Google Play services, which can't run here: the settings of a location request.
package com.google.android.gms.location;

/**
 * Stores the interval and displacement it is set to. FusedLocationProviderApi hands the fastest
 * interval and the smallest displacement on to LocationManager as its minimum time and distance.
 */
public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long fastestInterval;
    private float smallestDisplacement;

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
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

    public long getFastestInterval() {
        return fastestInterval;
    }

    public float getSmallestDisplacement() {
        return smallestDisplacement;
    }
}
