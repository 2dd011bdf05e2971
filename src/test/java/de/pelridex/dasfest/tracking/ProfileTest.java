/*
 * Checks the full save and reset flow of ProfileManager against the inherited server. A valid
 * first save registers a user id, posts the properties under it and is heard as onRegistered. A
 * failed save keeps local changes and leaves stored settings as they were. Reset posts cleared
 * properties and unregisters at once, and it keeps the old id in "deleted_userId" until a DELETE
 * succeeds on a later connectivity change.
 */
package de.pelridex.dasfest.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.pelridex.dasfest.StandInTest;
import de.pelridex.dasfest.standin.StandIn;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ProfileTest extends StandInTest {
	/**
	 * Listener events are recorded as short strings in arrival order, with errors carrying their
	 * message.
	 */
	private final List<String> heard = new ArrayList<>();

	@Test
	public void saveRefusesBadInputThenRegistersAndUploads() throws Exception {
		ProfileManager profile = profile();
		profile.setEmail("keine-adresse");
		// An email without address form fails first, and age 151 is just above the allowed range.
		// Neither save registers a user or sends anything.
		assertEquals(ProfileManager.ValidationResult.ERR_EMAIL, profile.save());
		profile.setEmail("gast@example.org");
		profile.setAge(151);
		assertEquals(ProfileManager.ValidationResult.ERR_AGE, profile.save());
		assertFalse(UserManager.getInstance().isRegistered());
		assertTrue(server.hits.isEmpty());

		profile.setAge(30);
		assertEquals(ProfileManager.ValidationResult.NO_ERR, profile.save());
		// The valid save creates the user id and then posts the properties under it, so the id
		// read here matches the request.
		String userId = UserManager.getInstance().getUserId();
		JsonObject sent = posted(userId);
		assertEquals(userId, sent.get("UserId").getAsString());
		assertEquals(30, sent.get("Age").getAsInt());
		assertEquals("gast@example.org", sent.get("Email").getAsString());
		// A new participant's first save is heard as onRegistered, which ParticipationFragment answers
		// with "registered, tracking started".
		await(() -> heard.contains("registered"));
		// The age reaches the settings once the server has accepted the save.
		assertEquals(30, settings().getInt("age", 0));

		// Later requests fail with status 500. The listener hears "Code: 500", the profile keeps
		// its change and the stored age stays 30.
		server.failWith(500);
		profile.setAge(31);
		profile.save();
		posted(userId);
		await(() -> heard.contains("error Code: 500"));
		assertTrue(profile.hasChanges());
		assertEquals(30, settings().getInt("age", 0));
	}

	@Test
	public void resetClearsDataAndDeletesOnServerOnceReachable() throws Exception {
		ProfileManager profile = profile();
		profile.setEmail("gast@example.org");
		profile.setAge(30);
		profile.setToilet("w");
		profile.save();
		String userId = UserManager.getInstance().getUserId();
		posted(userId);
		await(() -> heard.contains("registered"));

		server.failWith(500);
		// Reset posts cleared properties (age 0, empty email) even while the server fails. It
		// reports onReset, unregisters the user and empties the stored profile, and it keeps the
		// old id for a later delete.
		profile.reset();
		StandIn.Hit post = server.next();
		JsonObject cleared = posted(post, userId);
		assertEquals(0, cleared.get("Age").getAsInt());
		assertEquals("", cleared.get("Email").getAsString());
		assertTrue(heard.contains("reset"));
		assertFalse(UserManager.getInstance().isRegistered());
		assertTrue(new ProfileManager().isEmpty());
		await(() -> userId.equals(settings().getString("deleted_userId")));

		connectivityChanged(); // online, but the server still fails: the record stays for the next one
		// The server still fails here, so the delete is attempted but "deleted_userId" is kept.
		assertEquals("DELETE https://tracking.example/api/User/" + userId, String.valueOf(server.next()));
		server.failWith(0);
		connectivityChanged();
		StandIn.Hit delete = server.next();
		assertEquals("DELETE https://tracking.example/api/User/" + userId, String.valueOf(delete));
		// The DELETE carries the same body as the clearing POST.
		assertEquals(post.body, delete.body);
		// The record is dropped only after a delete has succeeded.
		await(() -> settings().getString("deleted_userId") == null);
	}

	private ProfileManager profile() {
		ProfileManager profile = new ProfileManager();
		profile.setListener(new ProfileManager.ProfileListener() {
			public void onChanged() { }
			public void onSaved() { heard.add("saved"); }
			public void onRegistered() { heard.add("registered"); }
			public void onError(String message) { heard.add("error " + message); }
			public void onReset() { heard.add("reset"); }
		});
		return profile;
	}

	/** The profile properties the next request posted for this user. */
	private JsonObject posted(String userId) throws InterruptedException {
		return posted(server.next(), userId);
	}

	/**
	 * Checks method and URL first, then returns the "properties" object of the JSON body.
	 */
	private static JsonObject posted(StandIn.Hit hit, String userId) {
		assertEquals("POST https://tracking-api.example/api/User/" + userId, String.valueOf(hit));
		return JsonParser.parseString(hit.body).getAsJsonObject().getAsJsonObject("properties");
	}
}
