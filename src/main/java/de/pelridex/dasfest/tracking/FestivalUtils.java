/*
 * Static helpers that map a day of the year to a day_colors resource color, measure a bounds box,
 * and test a location or time against the areas and period fixed in AppConstants.
 */
package de.pelridex.dasfest.tracking;

import android.content.Context;
import android.location.Location;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import de.pelridex.dasfest.R;
import de.pelridex.dasfest.util.AppConstants;

import java.util.Calendar;

public class FestivalUtils {

    /**
     * Returns the color for the given day of the year, indexed relative to the festival's first day.
     */
    public static int getDayColor(Context context, Integer day) {
        Calendar c = AppConstants.day1Begin;
        int dayOfYear = c.get(Calendar.DAY_OF_YEAR);
        int color = 0;

        try {
            // Offset from the first festival day: with day1Begin on day 200 and day 202, n is 2,
            // the third color; an index below 0 or past the array end falls back to colorPrimary.
            int n = day - dayOfYear;

            color = context.getResources().getIntArray(R.array.day_colors)[n];
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            color = ContextCompat.getColor(context, R.color.colorPrimary);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return color;
    }

    /**
     * Returns the distance in meters from the south-west corner of the bounds to their center.
     */
    static int getDiagonalMeters(LatLngBounds bounds) {
        LatLng center = bounds.getCenter();
        float[] distance = new float[1];

        Location.distanceBetween(bounds.southwest.latitude, bounds.southwest.longitude, center.latitude, center.longitude, distance);

        return (int) distance[0];
    }

    static boolean isInFestivalArea(Location loc, boolean loose) {
        LatLng coordinates = new LatLng(loc.getLatitude(), loc.getLongitude());

        // Loose mode accepts a point inside any of the three boxes; strict mode accepts only
        // mainBounds.
        return loose
                ? AppConstants.westBounds.contains(coordinates) || AppConstants.hungaryBounds.contains(coordinates) || AppConstants.mainBounds.contains(coordinates)
                : AppConstants.mainBounds.contains(coordinates);
    }

    public static boolean isInFestivalPeriod(Calendar date) {
        // Half-open range: day1Start counts, day10Evening itself does not.
        return date.getTimeInMillis() >= AppConstants.day1Start.getTimeInMillis() &&
                date.getTimeInMillis() < AppConstants.day10Evening.getTimeInMillis();
    }
}
