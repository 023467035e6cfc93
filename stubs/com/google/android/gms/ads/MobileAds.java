// Stand-in for Google's AdMob SDK (an ad service, not rebuilt here): it keeps the app id.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    static String applicationId;

    public static void initialize(Context context, String appId) {
        applicationId = appId;
    }
}
