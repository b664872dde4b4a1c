/*
 * Reads and writes three values in the private preferences file "RandomChat". Every instance opens
 * the same file, so a value written through one instance is seen by all.
 */
package com.bellevio.randomchat.LocalDB;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings, kept in one SharedPreferences file: the agreement flag and the chat's
 * two user names.
 */
public class SharedClass {

    SharedPreferences preferences;

    public SharedClass(Context context) {
        preferences = context.getSharedPreferences("RandomChat", Context.MODE_PRIVATE);
    }

    public boolean get_IsUserAgree() {
        return preferences.getBoolean("agree", false);
    }

    public void set_IsUserAgree(boolean agree) {
        // commit writes synchronously, so the new flag can be read back at once.
        preferences.edit().putBoolean("agree", agree).commit();
    }

    public String get_touser() {
        return preferences.getString("touser", "");
    }

    public String get_fromuser() {
        return preferences.getString("fromuser", "");
    }
}
