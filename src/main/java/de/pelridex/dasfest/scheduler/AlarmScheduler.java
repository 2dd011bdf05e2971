/*
 * Singleton that schedules the festival's broadcast alarms through AlarmManager. init stores the
 * application context, registers for test mode changes and schedules the alarms. Start and stop
 * alarms go to TrackingReceiver, and notification alarms go to NotificationReceiver. Each alarm is
 * keyed by a fixed request code, so scheduling or cancelling the same code replaces or removes the
 * earlier one. Test mode moves the two tracking notifications to one and two minutes ahead and
 * adds the Sommerfest alarms. Leaving test mode puts the notifications back on the festival dates.
 */
package de.pelridex.dasfest.scheduler;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import de.pelridex.dasfest.notification.NotificationReceiver;
import de.pelridex.dasfest.tracking.TrackingReceiver;
import de.pelridex.dasfest.tracking.testmode.TestMode;
import de.pelridex.dasfest.tracking.testmode.TestModeListener;
import de.pelridex.dasfest.tracking.testmode.TestModeManager;
import de.pelridex.dasfest.util.AppConstants;

import java.util.Calendar;

public class AlarmScheduler implements TestModeListener {

	private static final String TAG = AlarmScheduler.class.getSimpleName();

	@SuppressLint("StaticFieldLeak")
	private static AlarmScheduler INSTANCE = new AlarmScheduler();

	/**
	 * Both are null until init runs, so every scheduling path needs init to be called first.
	 */
	private Context context;
	private AlarmManager alarmManager;

	public static AlarmScheduler getInstance() {
		return INSTANCE;
	}

	private AlarmScheduler() {
	}

	/**
	 * Rebuilds a PendingIntent with the same request code, action and receiver, which matches the
	 * one that was scheduled so AlarmManager can cancel it.
	 */
	private void cancelAlarm(int requestCode, String action,
			Class<? extends BroadcastReceiver> clazz) {

		PendingIntent pendingIntent = createPendingIntent(requestCode, action,
				clazz);
		cancelPendingIntent(pendingIntent);
	}

	private void scheduleAlarm(int requestCode, String action,
			Calendar calendar, Class<? extends BroadcastReceiver> clazz) {
		Calendar now = Calendar.getInstance();

		// Times already in the past are skipped. For example, a day1Evening that has passed
		// schedules nothing, and no PendingIntent is made for that code.
		if (now.getTimeInMillis() <= calendar.getTimeInMillis()) {
			PendingIntent pendingIntent = createPendingIntent(requestCode,
					action, clazz);
			setAlarm(calendar, pendingIntent);

			Log.d(TAG, "The action '" + action + "' scheduled at "
					+ calendar.getTime().toString() + " (request code = "
					+ requestCode + ").");
		}
	}

	private void cancelPendingIntent(PendingIntent pendingIntent) {
		alarmManager.cancel(pendingIntent);
	}

	private void setAlarm(Calendar calendar, PendingIntent pendingIntent) {
		long timeInMillis = calendar.getTimeInMillis();
		// API 23+ fires exactly even in Doze, and API 19 to 22 uses setExact. Before 19, set
		// already fired at the given time.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
					timeInMillis, pendingIntent);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			alarmManager.setExact(AlarmManager.RTC_WAKEUP, timeInMillis,
					pendingIntent);
		} else {
			alarmManager.set(AlarmManager.RTC_WAKEUP, timeInMillis,
					pendingIntent);
		}
	}

	/**
	 * Real and test-mode times share codes 5001 and 5002, so either schedule replaces the other.
	 */
	private void scheduleNotifications(Calendar first, Calendar second) {
		scheduleAlarm(5001,
				"de.pelridex.dasfest.action.TRACKING_NOTIFICATION_FIRST",
				first, NotificationReceiver.class);

		scheduleAlarm(5002,
				"de.pelridex.dasfest.action.TRACKING_NOTIFICATION_SECOND",
				second, NotificationReceiver.class);
	}

	private PendingIntent createPendingIntent(int requestCode, String action,
			Class<? extends BroadcastReceiver> clazz) {

		Intent intent = new Intent(context, clazz);
		if (action != null) {
			intent.setAction(action);
		}

		// FLAG_CANCEL_CURRENT cancels any existing PendingIntent with the same request code and
		// intent before making the new one.
		return PendingIntent.getBroadcast(context, requestCode, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
	}

	private void scheduleTrackingNotifications() {
		scheduleNotifications(AppConstants.day1Evening,
				AppConstants.day4Afternoon);
	}

	/**
	 * With test mode on, the two tracking notifications fire one and two minutes from now, and the
	 * Sommerfest alarms are set for preopenStart and day1Morning. With it off, the notifications
	 * move back to day1Evening and day4Afternoon, and the Sommerfest alarms are cancelled.
	 */
	private void applyEnabled(boolean enabled) {
		if (enabled) {
			Calendar inSixtySeconds = Calendar.getInstance();
			inSixtySeconds.add(Calendar.MINUTE, 1);
			Calendar inOneHundredTwentySeconds = Calendar.getInstance();
			inOneHundredTwentySeconds.add(Calendar.MINUTE, 2);
			scheduleNotifications(inSixtySeconds, inOneHundredTwentySeconds);
			scheduleSommerfestAlarms();
		} else {
			scheduleTrackingNotifications();
			cancelSommerfestAlarms();
		}
	}

	private void scheduleSommerfestAlarms() {
		scheduleAlarm(5005,
				"de.pelridex.dasfest.action.SOMMERFEST_NOTIFICATION_FIRST",
				AppConstants.preopenStart, NotificationReceiver.class);
		scheduleAlarm(5006,
				"de.pelridex.dasfest.action.SOMMERFEST_NOTIFICATION_SECOND",
				AppConstants.day1Morning, NotificationReceiver.class);
	}

	private void cancelSommerfestAlarms() {
		cancelAlarm(5005,
				"de.pelridex.dasfest.action.SOMMERFEST_NOTIFICATION_FIRST",
				NotificationReceiver.class);
		cancelAlarm(5006,
				"de.pelridex.dasfest.action.SOMMERFEST_NOTIFICATION_SECOND",
				NotificationReceiver.class);
	}

	/**
	 * TrackingReceiver gets TRACKING_START at day1Start and TRACKING_STOP at day10Evening, each
	 * skipped if already past.
	 */
	private void scheduleTrackingAlarms() {
		scheduleAlarm(5003, "de.pelridex.dasfest.action.TRACKING_START",
				AppConstants.day1Start, TrackingReceiver.class);
		scheduleAlarm(5004, "de.pelridex.dasfest.action.TRACKING_STOP",
				AppConstants.day10Evening, TrackingReceiver.class);
	}

	/**
	 * The application context is kept instead of the caller's context. Tracking notifications are
	 * only scheduled here outside test mode, but the start and stop alarms are always scheduled.
	 */
	public void init(Context context) {
		this.context = context.getApplicationContext();
		alarmManager = (AlarmManager) this.context
				.getSystemService(Context.ALARM_SERVICE);
		TestModeManager.getInstance().addListener(this);

		if (!TestMode.isTestEnabled()) {
			scheduleTrackingNotifications();
		}

		scheduleTrackingAlarms();
	}

	/**
	 * Called by TestModeManager after init registers this instance. It reschedules alarms for the
	 * new mode.
	 */
	@Override
	public void onTestModeChanged(boolean testModeEnabled) {
		applyEnabled(testModeEnabled);
	}
}
