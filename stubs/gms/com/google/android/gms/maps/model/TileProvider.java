// Stand-in for Google Play services, which can't run here: the source of a tile overlay's tiles.
package com.google.android.gms.maps.model;

public interface TileProvider {

    /** Says that there is no tile at a place, unlike null, which says it is not there yet. */
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
