/*
 * Broadcast receiver that checks reachability through the shared HTTP fetcher on each broadcast
 * and records the result in a static flag. When online, it uploads pending tracking data and
 * retries a queued user deletion.
 */
package de.pelridex.dasfest.tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.pelridex.dasfest.content.ContentManager;

public class InternetReceiver extends BroadcastReceiver {

    /**
     * Static, so the last result outlives receiver instances. It is false until the first
     * broadcast or setConnected call.
     */
    private static boolean connected = false;

    public static void setConnected(boolean connected) {
        InternetReceiver.connected = connected;
    }

    public static boolean getConnected() {
        return connected;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (ContentManager.getInstance().getHttpFetcher().isOnline()) {
            setConnected(true);
            TrackingManager.getInstance().sendPendingData();
            UserManager.getInstance().deleteUserOnServer();
        } else {
            setConnected(false);
        }
    }
}
