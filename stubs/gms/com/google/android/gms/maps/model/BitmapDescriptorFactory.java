// Stand-in for Google Play services, which can't run here: makes marker icons.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /** Keeps the path; the asset is not read. */
    public static BitmapDescriptor fromAsset(String assetName) {
        // Works before any map exists, unlike the library, which needs Maps initialized first.
        return new BitmapDescriptor(assetName);
    }
}
