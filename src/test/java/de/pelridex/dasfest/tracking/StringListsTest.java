/*
 * Checks that join puts ", " between items and that split undoes it. split trims spaces around
 * commas and turns empty or null text into an empty list.
 */
package de.pelridex.dasfest.tracking;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class StringListsTest {

	@Test
	public void joinAndSplitRoundTrip() {
		List<String> needs = Arrays.asList("Rollstuhl", "BASMATI-TEST", "Hund");
		assertEquals("Rollstuhl, BASMATI-TEST, Hund", StringLists.join(needs));
		assertEquals(needs, StringLists.split(StringLists.join(needs)));
		// Any amount of space on either side of a comma is trimmed.
		assertEquals(needs, StringLists.split(" Rollstuhl,BASMATI-TEST ,  Hund"));
		assertEquals("", StringLists.join(Collections.<String>emptyList()));
		assertEquals(Collections.emptyList(), StringLists.split(""));
		assertEquals(Collections.emptyList(), StringLists.split(null));
	}
}
