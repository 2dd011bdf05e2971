// Stand-in for Google Play services, which can't run here: a marker icon, known by its asset path.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final String assetPath;

    BitmapDescriptor(String assetPath) {
        this.assetPath = assetPath;
    }

    /** The path given to BitmapDescriptorFactory.fromAsset, e.g. "map/icons/stage_100px.png". */
    public String getAssetPath() {
        return assetPath;
    }

    @Override
    public String toString() {
        return "BitmapDescriptor{asset=" + assetPath + "}";
    }
}
