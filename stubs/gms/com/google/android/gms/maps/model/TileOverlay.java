// Stand-in for Google Play services, which can't run here: a tile overlay drawn on a GoogleMap.
package com.google.android.gms.maps.model;

public final class TileOverlay {

    private final TileProvider tileProvider;

    public TileOverlay(TileOverlayOptions options) {
        this.tileProvider = options.getTileProvider();
    }

    /** The provider it was drawn with, so that a test can ask it for tiles. */
    public TileProvider getTileProvider() {
        return tileProvider;
    }
}
