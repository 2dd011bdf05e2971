/*
 * Reads test-mode state from the app settings: whether test mode is on, and the day of year it was
 * first switched. When no day is stored, today's day of year is used instead.
 */
package de.pelridex.dasfest.tracking.testmode;

import de.pelridex.dasfest.content.ContentManager;

import java.util.Calendar;
import java.util.Locale;

public class TestMode {

    public static int getFirstDay() {
        int storedFirstDay = ContentManager.getInstance().getSettings().getIntOrMinusOne("basmati_test_first_day");
        if (storedFirstDay == -1) {
            return currentDayOfYear();
        }
        return storedFirstDay;
    }

    /**
     * Writes today only when no value exists yet, so later toggles keep the day of the first one.
     */
    static void storeFirstDay() {
        int storedFirstDay = ContentManager.getInstance().getSettings().getIntOrMinusOne("basmati_test_first_day");
        if (storedFirstDay == -1) {
            ContentManager.getInstance().getSettings().putInt("basmati_test_first_day", currentDayOfYear());
        }
    }

    /**
     * Returns 1 to 366 from a calendar built for the default locale.
     */
    public static int currentDayOfYear() {
        return Calendar.getInstance(Locale.getDefault()).get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isTestEnabled() {
        return ContentManager.getInstance().getSettings().getBooleanOrFalse("basmati_test");
    }

}
