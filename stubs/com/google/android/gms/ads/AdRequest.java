// Stand-in for Google Mobile Ads' request (com.google.android.gms.ads.AdRequest). It also holds the
// stand-in's test switch: with failLoads set, every AdView and AdLoader load reports
// onAdFailedToLoad(ERROR_CODE_NO_FILL) instead of delivering an ad.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    /** When true, loads fail (for tests of the no-ad paths). */
    public static volatile boolean failLoads = false;

    AdRequest() {
    }

    public static class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
