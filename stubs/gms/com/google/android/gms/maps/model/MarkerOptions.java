// Stand-in for Google Play services, which can't run here: what GoogleMap.addMarker draws.
package com.google.android.gms.maps.model;

/**
 * A null icon stands for the map's default pin.
 */
public final class MarkerOptions {

    LatLng position;
    boolean draggable = false;
    String title;
    String snippet;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
