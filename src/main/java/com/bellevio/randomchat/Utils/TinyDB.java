/*
 * Stores integers in the app's default preferences, separate from the "RandomChat" file that
 * SharedClass uses.
 */
package com.bellevio.randomchat.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Small helper over the default SharedPreferences.
 */
public class TinyDB {

    SharedPreferences preferences;

    public TinyDB(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getInt(String key) {
        // A missing key reads as 0.
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        // commit writes synchronously.
        preferences.edit().putInt(key, value).commit();
    }
}
