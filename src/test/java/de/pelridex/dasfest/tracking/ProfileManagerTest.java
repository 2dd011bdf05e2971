/*
 * Drives ProfileManager through validation, its toggle-style setters and a save, reading outgoing
 * requests from the inherited server. Any listener answer sets the shared answered flag, which the
 * tests await so the asynchronous reply lands before the test ends.
 */
package de.pelridex.dasfest.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.pelridex.dasfest.StandInTest;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ProfileManagerTest extends StandInTest {

	/**
	 * A one-element array lets the anonymous listener write the flag that await polls.
	 */
	private final boolean[] answered = {false};

	@Test
	public void validationChecksEmailFirstAndAgeFromZeroTo150() throws Exception {
		ProfileManager profile = profile();
		// Both fields are invalid here, and ERR_EMAIL is reported, so the email is checked before
		// the age.
		profile.setEmail("gast");
		profile.setAge(-1);
		assertEquals(ProfileManager.ValidationResult.ERR_EMAIL, profile.save());
		// An empty email passes validation, leaving only age -1 to fail. As long as validation
		// fails, no request reaches the server.
		profile.setEmail("");
		assertEquals(ProfileManager.ValidationResult.ERR_AGE, profile.save());
		assertTrue(server.hits.isEmpty());
		// 150 is the inclusive upper bound, so this save goes through and posts the user.
		profile.setAge(150);
		assertEquals(ProfileManager.ValidationResult.NO_ERR, profile.save());
		assertTrue(String.valueOf(server.next()).startsWith("POST https://tracking-api.example/api/User/"));
		await(() -> answered[0]);
	}

	@Test
	public void togglesClearTheirChoiceAndASavedProfileComesBack() throws Exception {
		ProfileManager profile = profile();
		assertTrue(profile.isEmpty());
		// "h" sets handicap and clears gender, while "m" sets gender and clears handicap. Choosing
		// the current value again clears it.
		profile.setToilet("h");
		assertTrue(profile.editedProperties.handicap);
		assertEquals("", profile.editedProperties.gender);
		profile.setToilet("m");
		assertFalse(profile.editedProperties.handicap);
		assertEquals("m", profile.editedProperties.gender);
		profile.setToilet("m");
		assertEquals("", profile.getToilet());
		assertEquals("", profile.editedProperties.gender);
		// Repeating a role clears it to -1, and toggling a food twice removes it, so the profile
		// is empty again with no pending changes.
		profile.setRole(2);
		profile.setRole(2);
		assertEquals(-1, profile.getRole());
		profile.toggleFood("vegan");
		profile.toggleFood("vegan");
		assertTrue(profile.isEmpty());
		assertFalse(profile.hasChanges());

		profile.setToilet("h");
		profile.setRole(0);
		profile.toggleFood("vegan");
		profile.setOtherNeeds(Arrays.asList("Rollstuhl", "Hund"));
		profile.setAge(40);
		profile.setEmail("gast@example.org");
		assertTrue(profile.hasChanges());
		profile.save();
		await(() -> answered[0]);
		// Once the server has answered, the saved values become the baseline and hasChanges drops
		// to false.
		assertFalse(profile.hasChanges());

		// The screen opened again reads the same profile from the settings.
		ProfileManager reloaded = new ProfileManager();
		// A fresh ProfileManager reads the stored profile back: its properties are equal, handicap
		// is kept and there are no pending changes.
		assertEquals(profile.editedProperties, reloaded.editedProperties);
		assertTrue(reloaded.editedProperties.handicap);
		assertFalse(reloaded.hasChanges());
	}

	@Test
	public void otherNeedsEditedInTheReturnedListAreKept() {
		ProfileManager profile = profile();
		// The returned list is editable, and handing it back through setOtherNeeds keeps the added
		// entry.
		List<String> needs = profile.getOtherNeeds();
		needs.add("Rollstuhl");
		profile.setOtherNeeds(needs);
		assertEquals(Arrays.asList("Rollstuhl"), profile.getOtherNeeds());
	}

	/** A profile whose listener notes the server's answer to a save. */
	private ProfileManager profile() {
		ProfileManager profile = new ProfileManager();
		profile.setListener(new ProfileManager.ProfileListener() {
			public void onChanged() { }
			public void onSaved() { answered[0] = true; }
			public void onRegistered() { answered[0] = true; }
			public void onError(String message) { answered[0] = true; }
			public void onReset() { }
		});
		return profile;
	}
}
