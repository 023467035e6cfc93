// Stand-in for Vungle's publisher SDK (an ad service, not rebuilt here): once init succeeds each
// placement it was given is playable, and a played ad starts and plays to its end through the
// event listeners, on the main looper.
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VunglePub {
    private static final VunglePub instance = new VunglePub();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<VungleAdEventListener> listeners = new ArrayList<VungleAdEventListener>();
    private final AdConfig globalAdConfig = new AdConfig();
    private List<String> placements = new ArrayList<String>();
    private boolean playing;

    public static VunglePub getInstance() {
        return instance;
    }

    public void init(Context context, String appId, String[] placementIds, final VungleInitListener initListener) {
        if (TextUtils.isEmpty(appId)) {
            initListener.onFailure(new IllegalArgumentException("empty app id"));
            return;
        }
        placements = new ArrayList<String>(Arrays.asList(placementIds));
        playing = false;
        mainHandler.post(new Runnable() {
            public void run() {
                initListener.onSuccess();
            }
        });
    }

    public void addEventListeners(VungleAdEventListener... eventListeners) {
        listeners.addAll(Arrays.asList(eventListeners));
    }

    public void clearEventListeners() {
        listeners.clear();
    }

    public AdConfig getGlobalAdConfig() {
        return globalAdConfig;
    }

    /**
     * Any placement named at init counts as playable while no ad is playing, whereas Vungle's SDK
     * first waits for an ad to download.
     */
    public boolean isAdPlayable(String placementId) {
        return !playing && !TextUtils.isEmpty(placementId) && placements.contains(placementId);
    }

    public void playAd(final String placementId, AdConfig adConfig) {
        final List<VungleAdEventListener> targets = new ArrayList<VungleAdEventListener>(listeners);
        if (!isAdPlayable(placementId)) {
            for (VungleAdEventListener listener : targets) {
                listener.onUnableToPlayAd(placementId, "not playable");
            }
            return;
        }
        playing = true;
        // Unlike Vungle's SDK, which plays a video ad, nothing is shown: in one posted step every
        // listener copied above hears the start, then a successful end with no click.
        mainHandler.post(new Runnable() {
            public void run() {
                for (VungleAdEventListener listener : targets) {
                    listener.onAdStart(placementId);
                }
                playing = false;
                for (VungleAdEventListener listener : targets) {
                    listener.onAdEnd(placementId, true, false);
                }
            }
        });
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
