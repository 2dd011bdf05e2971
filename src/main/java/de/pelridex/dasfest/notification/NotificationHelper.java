/*
 * Builds and posts a high-priority notification with the app name as title and a given string
 * resource as text. Tapping it opens the splash screen and dismisses the notification. The
 * caller's notification id decides which earlier notification, if any, is replaced.
 */
package de.pelridex.dasfest.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.NotificationCompat;

import de.pelridex.dasfest.R;
import de.pelridex.dasfest.SplashScreenActivity;

public class NotificationHelper {

	/**
	 * Every content intent shares request code 1001 with FLAG_CANCEL_CURRENT, so each call cancels
	 * the PendingIntent made by the one before.
	 */
	private static PendingIntent createContentIntent(Context context) {
		Intent intent = new Intent(context, SplashScreenActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		return PendingIntent.getActivity(context, 1001, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
	}

	public static void showNotification(Context context, int notificationId,
			int messageResource) {

		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
		notificationBuilder.setContentTitle(context.getResources()
				.getString(R.string.app_name));
		notificationBuilder.setContentText(context.getResources().getString(
				messageResource));

		// decodeResource returns null if the drawable cannot be decoded as a bitmap. The large
		// icon is then simply left out.
		Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.ic_launcher);
		if (largeIcon != null) {
			notificationBuilder.setLargeIcon(largeIcon);
		}
		notificationBuilder.setSmallIcon(R.drawable.ic_logo_notification_24dp);
		notificationBuilder.setColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
		// The LED is on for 200 ms and off for 2000 ms, on devices that have one.
		notificationBuilder.setLights(ContextCompat.getColor(context, R.color.primaryDark), 200, 2000);
		notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
		notificationBuilder.setAutoCancel(true);

		notificationBuilder.setContentIntent(createContentIntent(context));

		Notification notification = notificationBuilder.build();
		NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
		// Posting with an id that is already shown replaces that notification instead of adding a
		// new one.
		notificationManager.notify(notificationId, notification);
	}
}
