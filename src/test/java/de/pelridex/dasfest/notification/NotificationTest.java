/*
 * Turns test mode on and checks that it schedules two alarms for NotificationReceiver, one and two
 * minutes ahead. It fires each alarm and checks the notification posted: title, message, auto
 * cancel, and a tap that opens the splash screen. Alarms for other receivers are ignored, and the
 * two kept are handled in order of trigger time.
 */
package de.pelridex.dasfest.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import de.pelridex.dasfest.FreshApp;
import de.pelridex.dasfest.R;
import de.pelridex.dasfest.SplashScreenActivity;
import de.pelridex.dasfest.tracking.testmode.TestModeManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
@Config(application = FreshApp.class)
public class NotificationTest {

	@Test
	public void testModeSetsTwoAlarmsWhoseNotificationsOpenTheApp() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// now is read before test mode is turned on, so both alarms must lie after it.
		long now = Calendar.getInstance().getTimeInMillis();
		TestModeManager.getInstance().setTestEnabled(true);

		List<ScheduledAlarm> set = new ArrayList<>();
		for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			// Only alarms whose PendingIntent targets NotificationReceiver count; any others test
			// mode sets are not checked.
			if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(NotificationReceiver.class.getName())) {
				set.add(alarm);
			}
		}
		assertEquals(2, set.size());
		// Sorting with null uses ScheduledAlarm's natural order, so index 0 is the earlier alarm.
		set.sort(null);
		String[] actions = {"TRACKING_NOTIFICATION_FIRST", "TRACKING_NOTIFICATION_SECOND"};
		int[] messages = {R.string.basmati_notification_first_message, R.string.basmati_notification_second_message};
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (int i = 0; i < 2; i++) {
			ScheduledAlarm alarm = set.get(i);
			assertEquals("de.pelridex.dasfest.action." + actions[i], shadowOf(alarm.operation).getSavedIntent().getAction());
			assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
			// For i = 0 the trigger must fall within 5 s of now + 60 000 ms; for i = 1, within 5 s
			// of now + 120 000 ms.
			assertTrue(Math.abs(alarm.triggerAtTime - now - (i + 1) * 60000L) < 5000);

			alarms.fireAlarm(alarm);
			shadowOf(Looper.getMainLooper()).idle();
			// The first alarm's notification uses id 5011 and the second's 5012.
			Notification shown = shadowOf(notifications).getNotification(5011 + i);
			assertEquals(app.getString(R.string.app_name), shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
			assertEquals(app.getString(messages[i]), shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
			assertTrue((shown.flags & Notification.FLAG_AUTO_CANCEL) != 0);
			Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
			assertEquals(SplashScreenActivity.class.getName(), tap.getComponent().getClassName());
		}
		// Exactly two notifications exist after both alarms, so firing them posts nothing else.
		assertEquals(2, shadowOf(notifications).size());
	}
}
