// Stand-in for AppsFlyer's tracking SDK (installs and events are not reported to AppsFlyer from
// here): it keeps and prints each tracking call made with the configured key.
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AppsFlyerLib {
    /** Each tracking call, in order: "install <package>" or "event <name> <value>". */
    public static final List<String> tracked = new ArrayList<String>();
    private static String appsFlyerKey;

    public static void setAppsFlyerKey(String key) {
        appsFlyerKey = key;
    }

    public static void sendTracking(Context context) {
        track("install " + context.getPackageName());
    }

    public static void sendTrackingWithEvent(Context context, String eventName, String eventValue) {
        track("event " + eventName + " " + eventValue);
    }

    private static void track(String entry) {
        if (appsFlyerKey == null) {
            throw new IllegalStateException("AppsFlyer key is not set");
        }
        tracked.add(entry);
        System.out.println("AppsFlyer " + entry);
    }
}
