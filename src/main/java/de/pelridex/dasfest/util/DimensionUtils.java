/*
 * Converts a length in density-independent pixels to physical pixels using the display metrics of
 * the given resources.
 */
package de.pelridex.dasfest.util;

import android.content.res.Resources;
import android.util.TypedValue;

public class DimensionUtils {

	public static float dipToPixels(Resources resources, float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
	}

}
