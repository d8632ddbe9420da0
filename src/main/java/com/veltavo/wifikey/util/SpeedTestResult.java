/*
 * Serializable record of one speed test: its URL, its country, and a mobile-or-Wi-Fi flag.
 */
package com.veltavo.wifikey.util;

import java.io.Serializable;

public final class SpeedTestResult implements Serializable{

    public boolean mobileOrWifi;
    public String testUrl;
    public String country;

    public SpeedTestResult(int code, String url,
            String country) {
        // The flag is true only when code is 3000. SpeedTester passes its download duration in
        // milliseconds as code, so only a 3000 ms test sets it.
        this.mobileOrWifi = code==3000?true:false;
        this.testUrl=url;
        this.country=country;
    }
    public SpeedTestResult(boolean mobileOrWifi,
            String url,String country) {
        this.mobileOrWifi = mobileOrWifi;
        this.testUrl=url;
        this.country=country;
    }

    public final String getTestUrl() {
        return testUrl;
    }

    public final boolean getisMobileOrWifi() {
        return mobileOrWifi;
    }

    public final String getsCountry() {
        return country;
    }

}
