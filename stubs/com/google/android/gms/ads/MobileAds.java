// Stand-in for Google's AdMob SDK (an ad service, not rebuilt here): the ads load without set-up, so
// initializing does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
