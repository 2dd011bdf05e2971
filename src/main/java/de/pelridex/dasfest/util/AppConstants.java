/*
 * Holds the app's fixed values as static constants: time spans in milliseconds, calendar instants
 * for festival phases, map bounds for three areas, references to resource ids, and the component
 * name of a system settings screen.
 */
package de.pelridex.dasfest.util;

import android.content.ComponentName;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import de.pelridex.dasfest.ResourceIds;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

public class AppConstants {

    /**
     * 5 × 60 × 1000 = 300000 ms.
     */
    public static final long FIVE_MINUTES_MILLIS = TimeUnit.MINUTES.toMillis(5);

    /**
     * 6 × 3600 × 1000 = 21600000 ms.
     */
    public static final long SIX_HOURS_MILLIS = TimeUnit.HOURS.toMillis(6);


    // Monate sind 0-basiert (6 = Juli)
    public static final Calendar startDate = new GregorianCalendar(2017, 6, 14);
    public static final Calendar endDate = new GregorianCalendar(2017, 6, 23);


    public static final Calendar day1Evening = new GregorianCalendar(2017, 6, 14, 17, 0);
    public static final Calendar day4Afternoon = new GregorianCalendar(2017, 6, 21, 14, 0);


    public static final Calendar day1Start = new GregorianCalendar(2017, 6, 14, 0, 0);
    public static final Calendar day10Evening = new GregorianCalendar(2017, 6, 24, 18, 0);

    /**
     * This is the same instant as day1Start, built as a separate Calendar object.
     */
    public static final Calendar day1Begin = new GregorianCalendar(2017, 6, 14, 0, 0);

    /**
     * GregorianCalendar is lenient by default, so hour 24 is accepted and rolls over to 00:00 of
     * the following day.
     */
    public static final Calendar day7Close = new GregorianCalendar(2017, 6, 20, 24, 0);

    public static final Calendar day8Start = new GregorianCalendar(2017, 6, 21, 0, 0);

    /**
     * This is the same instant as day10Evening.
     */
    public static final Calendar day10Close = new GregorianCalendar(2017, 6, 24, 18, 0);


    public static final Calendar preopenStart = new GregorianCalendar(2017, 6, 7, 10, 0);


    public static final Calendar day1Morning = new GregorianCalendar(2017, 6, 14, 10, 0);


    private static final LatLng mainSouthWest = new LatLng(48.99595939341933, 8.369522094726562);
    private static final LatLng mainNorthEast = new LatLng(49.001140064087146, 8.376517295837402);
    /**
     * LatLngBounds expects the southwest corner first and the northeast corner second. It throws
     * IllegalArgumentException if the southwest latitude is greater than the northeast latitude.
     */
    public static final LatLngBounds mainBounds = new LatLngBounds(mainSouthWest, mainNorthEast);
    private static final LatLng westSouthWest = new LatLng(49.01794537763023, 8.430461883544922);
    private static final LatLng westNorthEast = new LatLng(49.02571275102793, 8.447456359863281);
    public static final LatLngBounds westBounds = new LatLngBounds(westSouthWest, westNorthEast);
    private static final LatLng hungarySouthWest = new LatLng(46.2583986678217, 20.134763717651367);
    private static final LatLng hungaryNorthEast = new LatLng(46.265430475271096, 20.147037506103516);
    public static final LatLngBounds hungaryBounds = new LatLngBounds(hungarySouthWest, hungaryNorthEast);

    /**
     * Referenzen auf die Ids aus {@link ResourceIds}.
     */
    public static class RefIds {

        /**
         * These values are copied from ResourceIds when this nested class is initialised.
         */
        public static final int APP_CONTENT_VERSION = ResourceIds.APP_CONTENT_VERSION;
        public static final int FEATURES_VERSION = ResourceIds.FEATURES_VERSION;
        public static final int XML_VERSION = ResourceIds.XML_VERSION;
    }


    // package name, class name für Huawei Protected List
    public static ComponentName huaweiProtectActivity() {
        // Each call builds a new ComponentName from a fixed package name and class name.
        return new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
    }


}
