/*
 * Reads and writes the app's default SharedPreferences.
 */
package com.myapp.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MySharedPreferences {

    /**
     * All methods share this single default preferences file of the given context's app.
     */
    private final SharedPreferences mPreferences;

    public MySharedPreferences(Context context) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String GetStringPreferences(String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    public boolean GetBooleanPreferences(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }

    public void SetStringPreferences(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after returns the new value.
        mPreferences.edit().putString(key, value).apply();
    }

    public void SetBooleanPreferences(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public void SetIntPreferences(String key, int value) {
        // No int getter is offered here; such values are read straight from SharedPreferences
        // elsewhere.
        mPreferences.edit().putInt(key, value).apply();
    }

    public void clearPreference() {
        // Removes every key in the default file, not only those written through this class.
        mPreferences.edit().clear().apply();
    }
}
