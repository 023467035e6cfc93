// Stand-in for a filled AdColony ad: shown once, it opens, rewards and closes on the main looper,
// and from then on counts as expired.
package com.adcolony.sdk;

public class AdColonyInterstitial {
    private final String zoneId;
    private final AdColonyInterstitialListener listener;
    private boolean expired;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public boolean isExpired() {
        return expired;
    }

    public boolean show() {
        if (expired) {
            return false;
        }
        expired = true;
        AdColony.post(new Runnable() {
            public void run() {
                listener.onOpened(AdColonyInterstitial.this);
                AdColony.reward(new AdColonyReward(zoneId));
                listener.onClosed(AdColonyInterstitial.this);
            }
        });
        return true;
    }
}
