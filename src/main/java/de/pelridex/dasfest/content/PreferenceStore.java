/*
 * Contract for persisted key-value settings: typed reads with a caller-given or built-in default,
 * plus writes per type. SharedPreferenceStore implements it on Android SharedPreferences.
 */
package de.pelridex.dasfest.content;

import java.util.Set;

public interface PreferenceStore {

    int getInt(String key, int defaultValue);

    String getString(String key);

    void setBoolean(String key, Boolean value);

    void setInteger(String key, Integer value);

    void setString(String key, String value);

    void setStringSet(String key, Set<String> value);

    boolean getBoolean(String key, boolean defaultValue);

    Set<String> getStringSet(String key);

    void putString(String key, String value);

    String getStringOr(String key, String defaultValue);
}
