/*
 * Holds device request parameters as strings: imei, language, latitude and longitude, plus sn and
 * sr. Each stays null until its setter is called.
 */
package com.veltavo.wifikey.beans;

public final class DeviceParams {
    private String imei;
    private String lang;
    /**
     * Coordinates are kept as strings, so callers format and parse them themselves.
     */
    private String lati;
    private String longi;
    private String sn;
    private String sr;

    public final String getImei() {
        return this.imei;
    }

    public final String getLang() {
        return this.lang;
    }

    public final String getLati() {
        return this.lati;
    }

    public final String getLongi() {
        return this.longi;
    }

    public final String getSn() {
        return this.sn;
    }

    public final String getSr() {
        return this.sr;
    }

    public final void setImei(String str) {
        this.imei = str;
    }

    public final void setLang(String str) {
        this.lang = str;
    }

    public final void setLati(String str) {
        this.lati = str;
    }

    public final void setLongi(String str) {
        this.longi = str;
    }

    public final void setSn(String str) {
        this.sn = str;
    }

    public final void setSr(String str) {
        this.sr = str;
    }
}
