// Stand-in for the Facebook SDK's entry (Facebook's servers are not reached from here): the other
// Facebook stand-ins need no set-up, so initializing does nothing.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }
}
