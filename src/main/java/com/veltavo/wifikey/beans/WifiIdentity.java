/*
 * Mutable holder for a network's SSID and BSSID strings, with plain getters and setters and no
 * checks.
 */
package com.veltavo.wifikey.beans;

public final class WifiIdentity {
    private String bssid;
    private String ssid;

    public final String getBssid() {
        return bssid;
    }

    public final String getSsid() {
        return ssid;
    }

    public final void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public final void setSsid(String ssid) {
        this.ssid = ssid;
    }
}
