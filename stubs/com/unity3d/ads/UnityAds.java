// Stand-in for Unity Ads (an ad service, not rebuilt here): after initialize every named placement
// is ready, and a shown ad starts and plays to its end through the listener, on the main looper.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class UnityAds {
    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }

    public enum UnityAdsError {
        NOT_INITIALIZED,
        INVALID_ARGUMENT,
        SHOW_ERROR
    }

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static IUnityAdsListener listener;
    private static boolean showing;

    public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener) {
        if (TextUtils.isEmpty(gameId)) {
            adsListener.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "empty game id");
            return;
        }
        listener = adsListener;
        showing = false;
    }

    public static boolean isReady(String placementId) {
        return listener != null && !showing && !TextUtils.isEmpty(placementId);
    }

    public static void show(Activity activity, final String placementId) {
        final IUnityAdsListener adsListener = listener;
        if (!isReady(placementId)) {
            if (adsListener != null) {
                adsListener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "placement " + placementId + " is not ready");
            }
            return;
        }
        showing = true;
        // Unlike the real SDK, which plays an ad the user may skip, nothing is shown here: a
        // single posted step reports the start, a COMPLETED finish and then readiness again.
        mainHandler.post(new Runnable() {
            public void run() {
                adsListener.onUnityAdsStart(placementId);
                showing = false;
                adsListener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
                adsListener.onUnityAdsReady(placementId);
            }
        });
    }
}
