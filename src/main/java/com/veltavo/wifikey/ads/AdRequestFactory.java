package com.veltavo.wifikey.ads;

import com.google.android.gms.ads.AdRequest;

/**
 * RequestFactory for AD request.
 */
public final class AdRequestFactory {
    public static AdRequest.Builder getAdRequestBuilder() {
        return new AdRequest.Builder();
    }
}
