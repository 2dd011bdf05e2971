// Stand-in for Google Play services, which can't run here: a marker drawn on a GoogleMap.
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * Made by GoogleMap.addMarker; remove() takes it off the map's list of markers.
 */
public final class Marker extends MapObject {

    private final LatLng position;
    private final boolean draggable;
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;

    public Marker(MarkerOptions options, List<Marker> drawn) {
        super(drawn);
        this.position = options.getPosition();
        this.draggable = options.isDraggable();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /** The icon it was drawn with, null for the default pin. */
    public BitmapDescriptor getIcon() {
        return icon;
    }
}
