// Stand-in for Google Play services, which can't run here: an API that a GoogleApiClient is built with.
package com.google.android.gms.common.api;

/**
 * Names an API for GoogleApiClient.Builder.addApi; it carries nothing.
 */
public final class Api {
}
