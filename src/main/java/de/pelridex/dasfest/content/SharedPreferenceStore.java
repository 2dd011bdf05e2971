/*
 * Stores settings in the private SharedPreferences file DASFEST_STORED. Every write goes through
 * one editor created in the constructor, and each one calls commit, so the value is persisted
 * before the method returns. setBoolean, setInteger and putString treat null as a request to
 * remove the key.
 */
package de.pelridex.dasfest.content;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class SharedPreferenceStore implements PreferenceStore {

    private final SharedPreferences prefs;
    /**
     * Shared by all write methods. Edits are never batched because each one commits immediately.
     */
    private final SharedPreferences.Editor editor;

    SharedPreferenceStore(Context context) {
        prefs = context.getSharedPreferences("DASFEST_STORED", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    @Override
    public int getInt(String key, int fallback) {
        return prefs.getInt(key, fallback);
    }

    @Override
    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putLong(String key, long l) {
        editor.putLong(key, l).commit();
    }

    @Override
    public void setBoolean(String key, Boolean value) {
        // null removes the key, so later reads fall back to their default.
        if (value == null) {
            remove(key);
        } else {
            putBoolean(key, value);
        }
    }

    @Override
    public void setInteger(String key, Integer value) {
        // For example, setInteger(k, null) followed by getIntOrMinusOne(k) gives -1.
        if (value == null) {
            remove(key);
        } else {
            putInt(key, value);
        }
    }

    @Override
    public void setString(String key, String value) {
        editor.putString(key, value).commit();
    }

    @Override
    public void setStringSet(String key, Set<String> values) {
        editor.putStringSet(key, values).commit();
    }

    @Override
    public boolean getBoolean(String key, boolean fallback) {
        return prefs.getBoolean(key, fallback);
    }

    public long getLong(String key, long fallback) {
        return prefs.getLong(key, fallback);
    }

    @Override
    public Set<String> getStringSet(String key) {
        // An absent key yields a new empty set rather than null.
        return prefs.getStringSet(key, new HashSet<String>());
    }

    public void putInt(String key, int number) {
        editor.putInt(key, number).commit();
    }

    @Override
    public void putString(String key, String value) {
        if (value == null) {
            remove(key);
        } else {
            setString(key, value);
        }
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value).commit();
    }

    @Override
    public String getStringOr(String key, String fallBack) {
        return prefs.getString(key, fallBack);
    }

    public boolean getBooleanOrFalse(String key) {
        return prefs.getBoolean(key, false);
    }

    /**
     * -1 stands for a missing key.
     */
    public int getIntOrMinusOne(String key) {
        return prefs.getInt(key, -1);
    }

    public void remove(String key) {
        editor.remove(key).commit();
    }
}
