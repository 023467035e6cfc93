// Stand-in for the Facebook SDK's entry (Facebook's servers are not reached from here): it only
// keeps the application context that the other Facebook stand-ins work in.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
