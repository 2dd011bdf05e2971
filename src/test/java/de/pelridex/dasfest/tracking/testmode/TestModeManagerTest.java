/*
 * Switches test mode through the TestModeManager singleton and checks its side effects. The first
 * enable stores today's day of year as "basmati_test_first_day", and later switches leave a stored
 * value in place. Listeners are told of every switch. Switching off while outside the festival
 * dates stops TrackingService.
 */
package de.pelridex.dasfest.tracking.testmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import de.pelridex.dasfest.FreshApp;
import de.pelridex.dasfest.content.ContentManager;
import de.pelridex.dasfest.content.SharedPreferenceStore;
import de.pelridex.dasfest.tracking.TrackingService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = FreshApp.class)
public class TestModeManagerTest {

	@Test
	public void switchingKeepsTheFirstDayTellsListenersAndStopsTrackingAfterTheFestival() {
		SharedPreferenceStore settings = ContentManager.getInstance().getSettings();
		TestModeManager manager = TestModeManager.getInstance();
		List<Boolean> heard = new ArrayList<>();
		TestModeListener listener = heard::add;
		// Adding the same listener twice still gives one call per switch, as the final list shows.
		manager.addListener(listener);
		manager.addListener(listener);

		// Before anything is stored, the first day reads as today.
		assertEquals(TestMode.currentDayOfYear(), TestMode.getFirstDay());
		manager.setTestEnabled(true);
		assertTrue(TestMode.isTestEnabled());
		assertEquals(TestMode.currentDayOfYear(), settings.getIntOrMinusOne("basmati_test_first_day"));
		// After overwriting the stored day with 1, neither enabling again nor disabling replaces
		// it.
		settings.putInt("basmati_test_first_day", 1);
		manager.setTestEnabled(true);
		manager.setTestEnabled(false);
		assertFalse(TestMode.isTestEnabled());
		assertEquals(1, TestMode.getFirstDay());
		// Outside the festival dates, switching test mode off stops the tracking service.
		Application app = RuntimeEnvironment.getApplication();
		Intent stopped = shadowOf(app).getNextStoppedService();
		assertNotNull(stopped);
		assertEquals(TrackingService.class.getName(), stopped.getComponent().getClassName());

		manager.removeListener(listener);
		manager.setTestEnabled(true);
		// Both true calls are heard although the second changes nothing. The duplicate add brings
		// no extra call, and after removal the last switch is not heard.
		assertEquals(List.of(true, true, false), heard);
	}
}
