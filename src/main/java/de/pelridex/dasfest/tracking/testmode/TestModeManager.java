/*
 * Holds a single shared instance that switches test mode and informs registered listeners.
 * setTestEnabled persists the flag through TestMode and the settings. When test mode is switched
 * off outside the festival period, it stops analytics tracking. It then notifies every listener
 * with the requested value.
 */
package de.pelridex.dasfest.tracking.testmode;

import de.pelridex.dasfest.content.ContentManager;
import de.pelridex.dasfest.tracking.AnalyticsStarter;
import de.pelridex.dasfest.tracking.FestivalUtils;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public class TestModeManager {

    private static final TestModeManager instance = new TestModeManager();
    /**
     * Listeners must not add or remove themselves inside onTestModeChanged: changing this HashSet
     * while notifyListeners iterates over it throws ConcurrentModificationException.
     */
    private Set<TestModeListener> listeners = new HashSet<>();

    private TestModeManager() {
    }

    public static TestModeManager getInstance() {
        return instance;
    }


    private void notifyListeners(boolean status) {
        for (TestModeListener listener : listeners) {
            listener.onTestModeChanged(status);
        }
    }

    public void addListener(TestModeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setTestEnabled(boolean enabled) {
        // Persists only a real change. storeFirstDay runs before the flag is written and never
        // overwrites an existing day, so the first toggle in either direction fixes the first day.
        if (enabled != TestMode.isTestEnabled()) {
            TestMode.storeFirstDay();
            ContentManager.getInstance().getSettings().putBoolean("basmati_test", enabled);
        }
        // Tracking is stopped even when the flag was already off. During the festival period it is
        // left running.
        if (!enabled) {
            if (!FestivalUtils.isInFestivalPeriod(Calendar.getInstance())) {
                AnalyticsStarter analytics = AnalyticsStarter.getInstance();
                analytics.stopTracking();
            }
        }
        // Listeners hear the requested value on every call, including repeated identical calls.
        notifyListeners(enabled);
    }

    public void removeListener(TestModeListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }
}
