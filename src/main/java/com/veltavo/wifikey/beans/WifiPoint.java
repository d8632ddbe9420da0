/*
 * One network's map point: latitude, longitude, SSID, a security level string that defaults to
 * "2", and a distance. Distance can be set but has no getter here.
 */
package com.veltavo.wifikey.beans;

public final class WifiPoint {
    private double distance = 0.0;
    private double lati = 0.0;
    private double longi = 0.0;
    private String securityLevel = "2";
    private String ssid;

    public final double getLati() {
        return lati;
    }

    public final double getLongi() {
        return longi;
    }

    public final String getSecurityLevel() {
        return securityLevel;
    }

    public final String getSsid() {
        return ssid;
    }

    /**
     * Unboxes the Double, so passing null throws NullPointerException.
     */
    public final void setDistance(Double distance) {
        this.distance = distance.doubleValue();
    }

    public final void setLati(double lati) {
        this.lati = lati;
    }

    public final void setLongi(double longi) {
        this.longi = longi;
    }

    public final void setSecurityLevel(String securityLevel) {
        this.securityLevel = securityLevel;
    }

    public final void setSsid(String ssid) {
        this.ssid = ssid;
    }
}
