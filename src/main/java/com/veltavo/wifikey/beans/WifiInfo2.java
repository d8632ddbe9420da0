/*
 * Serializable model of one scanned Wi-Fi network for the app's lists: identity, signal level,
 * security, saved password, connection history, safety test, location and a link to its WifiSpot.
 * Sorting puts title rows ahead of network rows and then orders networks by signal level,
 * strongest first. toString returns the ssid for display.
 */
package com.veltavo.wifikey.beans;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class WifiInfo2 implements Serializable, Comparable<WifiInfo2> {
    /**
     * Public and not set in this class; whatever it holds must also be Serializable, as WifiSpot
     * is, for this object to serialize.
     */
    public WifiSpot spot;
    private int encryptionMode = 0;
    private int keystatus;
    private String bssid;
    private String capability = "";
    private String frequency;
    /**
     * Boxed fields start at 0 so their getters return a number; lastConnectState and
     * lastEncryptionMode have no initializer and stay null until set.
     */
    private Integer safeTestResult = Integer.valueOf(0);

    private String ssid;
	/**
	 * Defaults used until set: level -50, type -1 and status 1.
	 */
	private int level = -50;
	private int type = -1;
	private boolean savePassword = false;
    /**
     * Starts empty rather than null, so getPassWord returns "" for a network with no stored
     * password.
     */
    private String passWord = "";
    private Long lastConnectTime = Long.valueOf(0);
    private Integer lastConnectState;
    private Long historySpeed = Long.valueOf(0);
    private Long historySpeedTime = Long.valueOf(0);
    private Integer lastEncryptionMode;
    private Long safeTestTime = Long.valueOf(0);
    private Double latitude = Double.valueOf(0);
    private Double longitude = Double.valueOf(0);
    private int connectTimes = 0;
	/**
	 * True marks a header row rather than a network, and compareTo sorts such rows first.
	 */
	private boolean title = false;
	
    private boolean hasPassword = false;
    private boolean allowSharePwd = false;
    private int status = 1;
    
    @Override
    public final int compareTo(WifiInfo2 another) {
        // Two titles compare equal and a title precedes any network, so headers stay at the top of
        // a sorted list.
        if (title) {
            return another.isTitle() ? 0 : -1;
        } else {
            if (another.isTitle()) {
                return 1;
            } else {
                // Higher level sorts first: given -40 and -70, the -40 network comes before the
                // -70 one.
                if (level > another.level) {
                    return -1;
                } else if (level < another.level) {
                    return 1;
                } else {
                    return 0;
                }
            }
        }
    }

    /**
     * Returns a new JSON object holding only the ssid and bssid values.
     */
    public final JSONObject getAvailableParams() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("ssid", ssid);
        o.put("bssid", bssid);
        return o;
    }

    public final String getBssid() {
        return bssid;
    }

    public final String getCapability() {
        return capability;
    }

    public final int getConnectTimes() {
        return connectTimes;
    }

    public final int getEncryptionMode() {
        return this.encryptionMode;
    }

    public final String getFrequency() {
        return frequency;
    }

    public final Long getHistorySpeed() {
        return historySpeed;
    }

    public final int getKeystatus() {
		return keystatus;
	}
    
    public final Integer getLastConnectState() {
        return this.lastConnectState;
    }

    public final Integer getLastEncryptionMode() {
        return lastEncryptionMode;
    }

    public final int getLevel() {
        return this.level;
    }

    public final String getPassWord() {
        return passWord;
    }

    public final Integer getSafeTestResult() {
        return safeTestResult;
    }

    public final String getSsid() {
        return ssid;
    }

    public final int getStatus() {
        return status;
    }

    public final int getType() {
        return type;
    }

    public final boolean isSavePassword() {
        return savePassword;
    }

    public final boolean isTitle() {
        return title;
    }

    public final void setAllowSharePwd(boolean allowSharePwd) {
        this.allowSharePwd = allowSharePwd;
    }

    public final void setBssid(String bssid) {
        this.bssid = bssid;
    }
    
    public final void setCapability(String capability) {
        this.capability = capability;
    }

    public final void setConnectTimes(int connectTimes) {
        this.connectTimes = connectTimes;
    }

    public final void setEncryptionMode(int encryptionMode) {
        this.encryptionMode = encryptionMode;
    }

    public final void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public final void setHistorySpeed(Long historySpeed) {
        this.historySpeed = historySpeed;
    }

    public final void setHistorySpeedTime(Long historySpeedTime) {
        this.historySpeedTime = historySpeedTime;
    }

    public final void setKeystatus(int keystatus) {
        this.keystatus = keystatus;
    }

    public final void setLastConnectState(Integer lastConnectState) {
        this.lastConnectState = lastConnectState;
    }

    public final void setLastConnectTime(Long lastConnectTime) {
        this.lastConnectTime = lastConnectTime;
    }
    
    public final void setLastEncryptionMode(Integer lastEncryptionMode) {
        this.lastEncryptionMode = lastEncryptionMode;
    }

    public final void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public final void setPassWord(String passWord) {
        this.passWord = passWord;
    }


    public final void setSafeTestResult(Integer safeTestResult) {
        this.safeTestResult = safeTestResult;
    }

    public final void setSafeTestTime(Long safeTestTime) {
        this.safeTestTime = safeTestTime;
    }

    public final void setSavePassword(boolean savePassword) {
        this.savePassword = savePassword;
    }

    public final void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final void setType(int type) {
        this.type = type;
    }

    @Override
    public final String toString() {
        // Views that call toString show the network name; it is null if setSsid was never called.
        return ssid;
    }
}
