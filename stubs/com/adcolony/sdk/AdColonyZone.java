// Stand-in for AdColony's zone.
package com.adcolony.sdk;

public class AdColonyZone {
    final String zoneId;

    AdColonyZone(String zoneId) {
        this.zoneId = zoneId;
    }
}
