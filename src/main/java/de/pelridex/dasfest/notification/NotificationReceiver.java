/*
 * Turns the four notification broadcasts that AlarmScheduler sets up into user notifications. Each
 * action string maps to its own message and notification id, so the notifications never replace
 * one another.
 */
package de.pelridex.dasfest.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import de.pelridex.dasfest.R;

public class NotificationReceiver extends BroadcastReceiver {

    private static final String TAG = NotificationReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Broadcasts without an action are ignored without logging.
        if (action != null) {
            Log.d(TAG, "onReceive(" + action + ")");
            // The ids 5011 to 5014 differ from the alarm request codes 5001 to 5006. An action not
            // listed here does nothing.
            switch (action) {
                case "de.pelridex.dasfest.action.TRACKING_NOTIFICATION_FIRST":
                    NotificationHelper.showNotification(context, 5011, R.string.basmati_notification_first_message);
                    break;
                case "de.pelridex.dasfest.action.TRACKING_NOTIFICATION_SECOND":
                    NotificationHelper.showNotification(context, 5012, R.string.basmati_notification_second_message);
                    break;
                case "de.pelridex.dasfest.action.SOMMERFEST_NOTIFICATION_FIRST":
                    NotificationHelper.showNotification(context, 5013, R.string.sommerfest_notification_first_message);
                    break;
                case "de.pelridex.dasfest.action.SOMMERFEST_NOTIFICATION_SECOND":
                    NotificationHelper.showNotification(context, 5014, R.string.sommerfest_notification_second_message);
                    break;
            }
        }
    }
}
