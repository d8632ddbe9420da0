/*
 * Serializable hotspot record with ssid, bssid, coordinates kept as strings and a public list of
 * candidate passwords. The coordinate getters parse those strings, and the password list can be
 * exported as a JSON array string.
 */
package com.veltavo.wifikey.beans;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;

public final class WifiSpot implements Serializable {
    private String bssid = "";
    public ArrayList<String> pwdList = new ArrayList();
    private boolean isEncryptWifi = false;
    private String lat = "";
    private String lng = "";
    private String ssid = "";

    public final String getBssid() {
        return this.bssid;
    }

    public final double getDoubleLat() {
        double result = 0.0d;
        // Parsing the empty default, a null or any non-numeric text throws, is logged and leaves
        // 0.0; "31.5" yields 31.5.
        try {
            result = Double.valueOf(this.lat).doubleValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public final double getDoubleLng() {
        double result = 0.0d;
        // Same parsing and 0.0 fallback as getDoubleLat.
        try {
            result = Double.valueOf(this.lng).doubleValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public final String getPwdJsonString() {
        String result = null;
        // Gives null for a null or empty list; otherwise entries a and b give ["a","b"], in list
        // order.
        if (this.pwdList != null && this.pwdList.size() != 0) {

            JSONArray array = new JSONArray();
            Iterator<String> it = this.pwdList.iterator();
            while (it.hasNext()) {
                array.put(it.next());
            }
            result = array.toString();
        }
        return result;
    }

    public final String getSsid() {
        return this.ssid;
    }

    public final boolean isValidData() {
        // Valid only when ssid and bssid are non-empty and at least one password is listed.
        return (TextUtils.isEmpty(this.ssid) || TextUtils.isEmpty(this.bssid) || this.pwdList == null || this.pwdList.size() <= 0) ? false : true;

    }

    public final void setBssid(String str) {
        this.bssid = str;
    }

    public final void setIsEncryptWifi(boolean isEncryptWifi) {
        this.isEncryptWifi = isEncryptWifi;
    }

    public final void setLat(String str) {
        this.lat = str;
    }

    public final void setLng(String str) {
        this.lng = str;
    }

    public final void setSsid(String str) {
        this.ssid = str;
    }
}
