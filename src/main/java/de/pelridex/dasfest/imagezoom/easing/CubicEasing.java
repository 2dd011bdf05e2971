/*
 * Eases from start toward start plus change, slowing as time nears duration.
 */
package de.pelridex.dasfest.imagezoom.easing;

public class CubicEasing {

	public static float easeOutCubic (float time, float start, float change, float duration) {
		float t = time / duration - 1f;
		return change * (t * t * t + 1f) + start;
	}

}
