/*
 * Plain holder for one stored location fix: coordinates, time, a provider code, the satellite
 * count and the accuracy. toArray returns the values in a fixed column order.
 */
package de.pelridex.dasfest.tracking;

import com.google.android.gms.maps.model.LatLng;

public class LocationPoint {

    public LatLng latLng;
    public long timestamp;
    public int provider;
    public int satellites;
    public float accuracy;

    public LocationPoint(double lat, double lng, long timestamp, String providerName, int satellites, float accuracy) {

        this.latLng = new LatLng(lat, lng);
        this.timestamp = timestamp;
        this.provider = providerCode(providerName);
        this.satellites = satellites;
        this.accuracy = accuracy;
    }

    /**
     * Maps a provider name to a code: gps gives 1, network and passive both give 2, and any other
     * name gives 0. A null name throws a NullPointerException, as any switch on a null String
     * does.
     */
    public static int providerCode(String provider) {

        switch (provider) {

            case "gps":
                return 1;

            case "network":
            case "passive":
                return 2;

            default:
                return 0;
        }
    }

    public Object[] toArray() {

        // The order is latitude, longitude, timestamp, provider, satellites, accuracy. Callers
        // that read by position depend on it.
        return new Object[] { latLng.latitude, latLng.longitude, timestamp, provider, satellites, accuracy };
    }

    @Override
    public String toString() {
        return "LocationPoint{" +
                "latLng=" + latLng +
                ", timestamp=" + timestamp +
                ", provider=" + provider +
                ", satellites=" + satellites +
                ", accuracy=" + accuracy +
                '}';
    }
}
