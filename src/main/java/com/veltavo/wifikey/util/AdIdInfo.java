/*
 * Immutable pair of an advertising identifier and its limit-ad-tracking flag. The package-private
 * constructor lets only this package create instances, and the getters read the values back.
 */
package com.veltavo.wifikey.util;

public final class AdIdInfo {
    private final String advertisingId;
    private final boolean limitAdTrackingEnabled;

    AdIdInfo(String advertisingId, boolean limitAdTrackingEnabled) {
        this.advertisingId = advertisingId;
        this.limitAdTrackingEnabled = limitAdTrackingEnabled;
    }

    public final String getId() {
        return advertisingId;
    }

    public final boolean isLimitAdTrackingEnabled() {
        return limitAdTrackingEnabled;
    }
}
