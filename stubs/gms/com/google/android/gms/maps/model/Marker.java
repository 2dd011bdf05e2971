// Stand-in for Google Play services, which can't run here: a marker drawn on a GoogleMap.
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * Made by GoogleMap.addMarker from its options; remove() takes it off the map's list of markers.
 */
public final class Marker extends MapObject {

    private final MarkerOptions options;

    public Marker(MarkerOptions options, List<Marker> drawn) {
        super(drawn);
        this.options = options;
    }

    public String getTitle() {
        // Reads the live options, so later option changes show here, unlike the library's marker.
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    /** The icon it was drawn with, null for the default pin. */
    public BitmapDescriptor getIcon() {
        return options.icon;
    }
}
