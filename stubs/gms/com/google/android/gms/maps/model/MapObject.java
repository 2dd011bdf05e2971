// Stand-in for Google Play services, which can't run here: what markers, lines and areas share.
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * An object drawn on a GoogleMap: it can be hidden, and remove() takes it off the map's list.
 */
abstract class MapObject {

    private final List<?> drawn;
    private boolean visible = true;

    MapObject(List<?> drawn) {
        this.drawn = drawn;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void remove() {
        drawn.remove(this);
    }
}
