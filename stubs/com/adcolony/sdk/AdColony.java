// Stand-in for AdColony's SDK (an ad service, not rebuilt here): once configured, a request for one
// of the configured zones is filled on the main looper; other zones are not filled.
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdColony {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static List<String> zones = new ArrayList<String>();
    private static AdColonyRewardListener rewardListener;

    public static boolean configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        zones = new ArrayList<String>(Arrays.asList(zoneIds));
        return true;
    }

    public static boolean setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
        return true;
    }

    /**
     * The ad options are ignored, and the answer never comes within this call; the real SDK
     * applies the options and fills from its servers.
     */
    public static boolean requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener,
                                              AdColonyAdOptions options) {
        post(new Runnable() {
            public void run() {
                if (!TextUtils.isEmpty(zoneId) && zones.contains(zoneId)) {
                    listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener));
                } else {
                    listener.onRequestNotFilled(new AdColonyZone(zoneId));
                }
            }
        });
        return true;
    }

    static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    static void reward(AdColonyReward reward) {
        if (rewardListener != null) {
            rewardListener.onReward(reward);
        }
    }
}
