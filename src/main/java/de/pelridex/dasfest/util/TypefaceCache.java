/*
 * Caches typefaces loaded from app assets by file name, so each font file is created only once per
 * process and later calls return the same instance.
 */
package de.pelridex.dasfest.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class TypefaceCache {
    private static final Map<String, Typeface> cache = new HashMap<>();

    public static Typeface getTypeface(Context context, String fileName) {
        // Locking on the map makes the check and the creation one atomic step, so concurrent
        // callers asking for the same file share one Typeface.
        synchronized (cache) {
            Typeface typeface;
            if (!cache.containsKey(fileName)) {
                typeface = Typeface.createFromAsset(context.getAssets(), fileName);
                cache.put(fileName, typeface);
            } else {
                typeface = cache.get(fileName);
            }
            return typeface;
        }
    }
}
