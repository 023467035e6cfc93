// Stand-in for AdColony's reward: the zone whose ad was watched to its end.
package com.adcolony.sdk;

public class AdColonyReward {
    final String zoneId;

    AdColonyReward(String zoneId) {
        this.zoneId = zoneId;
    }
}
