/*
 * Drives the participation screen through one user's whole path: the form's checks, the
 * registration POST and its JSON body, granting and then refusing the location permission,
 * stopping tracking, and deleting the data. Every interaction goes through the tap, type and
 * answer helpers, which idle the main looper afterwards so each assertion sees the screen after
 * its posted work has run. Requests are read in order from the server's recorded hits with
 * server.next(). Robolectric shadows deliver the permission results and record toasts and service
 * starts and stops.
 */
package de.pelridex.dasfest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.pelridex.dasfest.standin.StandIn;
import de.pelridex.dasfest.tracking.TrackingService;
import de.pelridex.dasfest.tracking.UserManager;
import de.pelridex.dasfest.tracking.testmode.TestMode;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ParticipationTest extends StandInTest {
	/**
	 * Set once by opening the screen; view, answerPermission and the test body all read it.
	 */
	private Activity screen;

	@Test
	public void participateTrackStopAndClearData() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		screen = AppTestSupport.open(TrackingEventActivity.class, new Intent()).get();
		server.hits.clear(); // the content update's look-ups
		// A fix inside the festival area, which test mode lets tracking use outside the festival dates.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(48.998);
		fix.setLongitude(8.372);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

		TextView participate = view(R.id.btnParticipate);
		assertEquals("Mitmachen", participate.getText().toString());
		assertEquals(View.GONE, view(R.id.layoutForm).getVisibility());
		tap(participate);
		assertEquals(View.VISIBLE, view(R.id.layoutForm).getVisibility());
		// Save starts disabled. The later tap on it asserts it is enabled, so the choices and
		// fields filled below are what enable it.
		assertFalse(view(R.id.layoutSaveData).isEnabled());

		tap(view(R.id.tvWomen));
		tap(view(R.id.tvVisitor));
		tap(view(R.id.tvDrinks));
		tap(view(R.id.tvVegan));
		// Comma-separated needs come back split and trimmed in the OtherNeeds array: "Rollstuhl,
		// BASMATI-TEST" becomes ["Rollstuhl","BASMATI-TEST"].
		type(R.id.etOtherNeeds, "Rollstuhl, BASMATI-TEST");
		// Age 151 is accepted as input but rejected on save. The bad e-mail is reported first, so
		// the e-mail format is checked before the age.
		type(R.id.etAge, "151");
		type(R.id.etEmail, "gast@");
		tap(view(R.id.layoutSaveData));
		assertEquals(screen.getString(R.string.wrong_email_format), ShadowToast.getTextOfLatestToast());
		type(R.id.etEmail, "gast@example.org");
		tap(view(R.id.layoutSaveData));
		assertEquals(screen.getString(R.string.invalid_age), ShadowToast.getTextOfLatestToast());
		// Neither failed save reached the server, because the hits were cleared after the screen
		// opened.
		assertTrue(server.hits.isEmpty());

		type(R.id.etAge, "30");
		tap(view(R.id.layoutSaveData));
		// server.next takes the first recorded hit. It must be a POST to the URL ending in the
		// user id that UserManager now holds.
		StandIn.Hit post = server.next();
		String userId = UserManager.getInstance().getUserId();
		assertEquals("POST https://tracking-api.example/api/User/" + userId, String.valueOf(post));
		JsonObject sent = JsonParser.parseString(post.body).getAsJsonObject().getAsJsonObject("properties");
		// The women choice sets both Toilet and Gender to "f", the visitor choice gives Role 2,
		// and the two food taps fill the Foods array. No handicap was chosen, so Handicap is
		// false.
		assertEquals("f", sent.get("Toilet").getAsString());
		assertEquals("f", sent.get("Gender").getAsString());
		assertFalse(sent.get("Handicap").getAsBoolean());
		assertEquals(2, sent.get("Role").getAsInt());
		assertEquals("[\"drinks\",\"vegan\"]", sent.get("Foods").toString());
		assertEquals("[\"Rollstuhl\",\"BASMATI-TEST\"]", sent.get("OtherNeeds").toString());
		assertEquals(30, sent.get("Age").getAsInt());
		assertEquals("gast@example.org", sent.get("Email").getAsString());

		// Saved: test mode is on (the user id shows) and tracking asks for the location permission.
		await(() -> shadowOf(screen).getLastRequestedPermission() != null);
		assertTrue(TestMode.isTestEnabled());
		assertEquals("UserId: " + userId, ((TextView) view(R.id.tvTestMode)).getText().toString());
		assertEquals(View.VISIBLE, view(R.id.btnClearData).getVisibility());
		// The app-level grant is set before the result is delivered, matching what the system does
		// when the user approves.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		answerPermission(PackageManager.PERMISSION_GRANTED);
		// A single toast joins the registration and tracking messages with one space.
		assertEquals(screen.getString(R.string.register_success) + " " + screen.getString(R.string.tracking_started),
				ShadowToast.getTextOfLatestToast());
		assertEquals("Aufzeichnung beenden", participate.getText().toString());
		// The service start is waited for rather than asserted at once.
		await(() -> serviceIntent(true) != null);

		tap(participate);
		assertEquals(screen.getString(R.string.tracking_stopped), ShadowToast.getTextOfLatestToast());
		assertEquals("Aufzeichnung starten", participate.getText().toString());
		// After tracking stops, the registered data stays locked: the age field is disabled.
		assertFalse(view(R.id.etAge).isEnabled());
		await(() -> serviceIntent(false) != null);

		// Starting again, the user now refuses the permission.
		shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		tap(participate);
		// A refused permission leaves the button at its start label, so tracking did not begin.
		answerPermission(PackageManager.PERMISSION_DENIED);
		assertEquals(screen.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
		assertEquals("Aufzeichnung starten", participate.getText().toString());

		tap(view(R.id.btnClearData));
		// The negative button cancels deletion, and the user stays registered.
		answerDialog(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(screen.getString(R.string.data_delete_canceled), ShadowToast.getTextOfLatestToast());
		assertTrue(UserManager.getInstance().isRegistered());
		tap(view(R.id.btnClearData));
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		// Deletion is also a POST to the same user URL. The userId was read before clearing, so it
		// still matches.
		assertEquals("POST https://tracking-api.example/api/User/" + userId, String.valueOf(server.next()));
		assertEquals(screen.getString(R.string.data_deleted), ShadowToast.getTextOfLatestToast());
		assertFalse(UserManager.getInstance().isRegistered());
		assertFalse(TestMode.isTestEnabled());
		assertEquals(View.GONE, view(R.id.layoutForm).getVisibility());
		assertEquals(View.GONE, view(R.id.tvTestMode).getVisibility());
		assertEquals("Mitmachen", participate.getText().toString());
		// Clearing also stops tracking in the background: let that finish within this test.
		CountDownLatch stopped = new CountDownLatch(1);
		// AsyncTask.execute queues onto the serial executor, so this runnable runs only after
		// tasks queued there earlier. The latch gives that ten seconds.
		AsyncTask.execute(stopped::countDown);
		assertTrue(stopped.await(10, TimeUnit.SECONDS));
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T view(int id) {
		return (T) screen.findViewById(id);
	}

	/** A finger can only press what is shown and enabled. */
	private void tap(View view) {
		assertTrue(view + " is shown", view.isShown());
		assertTrue(view + " is enabled", view.isEnabled());
		view.performClick();
		// Idling the main looper runs the work the click posted before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void type(int id, String text) {
		EditText input = view(id);
		// Typing into a disabled field fails, as it would for a user. The idle afterwards runs
		// anything the text change posted.
		assertTrue(input.isEnabled());
		input.setText(text);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Android's answer to the app's last permission request, delivered as the system does. */
	private void answerPermission(int result) {
		ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
		assertNotNull(request);
		// The result array has one entry, matching the single location permission expected here.
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
		screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {result});
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void answerDialog(int button) {
		// Takes the most recently shown dialog, the clear-data confirmation, and checks that the
		// tapped button dismissed it.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		tap(dialog.getButton(button));
		assertFalse(dialog.isShowing());
	}

	/** The next start (or stop) of the tracking service, skipping other services. */
	private static Intent serviceIntent(boolean started) {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		// Each call consumes one recorded start or stop. Intents for other services are dropped
		// until a TrackingService intent or null turns up. For example, recorded starts [another
		// service, TrackingService] return the TrackingService intent on the first call, and a
		// second call then sees neither.
		do {
			intent = started ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStoppedService();
		} while (intent != null && !intent.getComponent().getClassName().equals(TrackingService.class.getName()));
		return intent;
	}
}
