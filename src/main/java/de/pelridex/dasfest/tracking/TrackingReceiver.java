/*
 * Entry point for the tracking broadcasts. The start and stop actions call
 * AnalyticsStarter.startTracking and stopTracking. The proximity alert action passes the entering
 * flag to setServiceActive, so TrackingService runs while the device is inside an alert area.
 */
package de.pelridex.dasfest.tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.util.Log;

public class TrackingReceiver extends BroadcastReceiver {

    private static final String TAG = TrackingReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        // Intents without an action, and actions not listed below, are ignored.
        if (action != null) {

            Log.d(TAG, "onReceive(" + action + ")");

            switch(action) {

                case "de.pelridex.dasfest.action.TRACKING_START": {
                    AnalyticsStarter.getInstance().startTracking();
                    break;
                }

                case "de.pelridex.dasfest.action.TRACKING_STOP": {
                    AnalyticsStarter.getInstance().stopTracking();
                    break;
                }

                case "de.pelridex.dasfest.action.TRACKING_PROXIMITY_ALERT": {
                    // A missing extra counts as leaving the area, which stops the service.
                    boolean entering = intent.getBooleanExtra(LocationManager.KEY_PROXIMITY_ENTERING, false);
                    AnalyticsStarter.getInstance().setServiceActive(entering);
                    break;
                }
            }
        }
    }
}
