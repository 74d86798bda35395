// Stand-in for the TinyDB library's com.mukesh.tinydb.TinyDB (a thin wrapper over the default
// SharedPreferences). The app only constructs it, so this holds the preferences and nothing more.
package com.mukesh.tinydb;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class TinyDB {

    private final SharedPreferences preferences;

    public TinyDB(Context appContext) {
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
    }
}
