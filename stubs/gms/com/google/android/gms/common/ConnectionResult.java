// Stand-in for Google Play services, which can't run here: the result of a failed connection.
package com.google.android.gms.common;

/**
 * Handed to GoogleApiClient.OnConnectionFailedListener. The stand-in's client never fails to
 * connect, so nothing makes one.
 */
public class ConnectionResult {
}
