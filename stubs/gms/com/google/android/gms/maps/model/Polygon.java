// Stand-in for Google Play services, which can't run here: an area drawn on a GoogleMap.
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * Made by GoogleMap.addPolygon from its options; remove() takes it off the map's list of polygons.
 */
public final class Polygon extends MapObject {

    private final PolygonOptions options;

    public Polygon(PolygonOptions options, List<Polygon> drawn) {
        super(drawn);
        this.options = options;
    }

    public int getFillColor() {
        return options.fillColor;
    }

    public int getStrokeColor() {
        return options.strokeColor;
    }

    public float getZIndex() {
        return options.zIndex;
    }
}
