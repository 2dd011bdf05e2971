// Stand-in for Google Play services, which can't run here: the entry point of the location APIs.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

    /**
     * Api is not generic here, unlike the library's Api<NoOptions>.
     */
    public static final Api API = new Api();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
