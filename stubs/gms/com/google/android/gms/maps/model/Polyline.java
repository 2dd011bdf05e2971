// Stand-in for Google Play services, which can't run here: a line drawn on a GoogleMap.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Made by GoogleMap.addPolyline from its options; remove() takes it off the map's list of polylines.
 */
public final class Polyline extends MapObject {

    private final PolylineOptions options;

    public Polyline(PolylineOptions options, List<Polyline> drawn) {
        super(drawn);
        this.options = options;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(options.points);
    }

    public int getColor() {
        return options.color;
    }
}
