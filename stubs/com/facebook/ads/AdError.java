// Stand-in for Facebook Audience Network's load error (com.facebook.ads.AdError).
package com.facebook.ads;

public class AdError {
    /** The code a load reports when there is no ad to give. */
    public static final int NO_FILL_ERROR_CODE = 1001;

    private final int errorCode;

    public AdError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
