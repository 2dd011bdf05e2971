// Stand-in for Google Play services, which can't run here: the map's UI settings.
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    /** Nothing is rendered, so there is no button to show or hide. */
    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
