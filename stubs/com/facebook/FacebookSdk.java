// Stand-in for the Facebook SDK's com.facebook.FacebookSdk: the served SDK will not start without the
// app's Facebook application id, which this project lacks. This one only holds the application
// context that sdkInitialize is given, as the sign-up screens use it.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static volatile Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /**
     * Gives null before sdkInitialize in this stub; the Facebook SDK throws instead.
     */
    public static Context getApplicationContext() {
        return applicationContext;
    }
}
