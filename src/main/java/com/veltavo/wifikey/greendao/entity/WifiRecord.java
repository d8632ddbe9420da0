package com.veltavo.wifikey.greendao.entity;

/**
 * A row of WIFI_CONFIG (WifiConfigDao): what the app knows of one network, keyed by rssid, the
 * unquoted SSID (see ads.WifiDbHelper).
 */
public class WifiRecord {
    private String rssid;
    private String ssid;
    private String password;
    private Integer connectTimes;
    private Long historySpeedTime;
    private Long historySpeed;
    private Integer safeTestResult;
    private Long safeTestTime;
    private String frequency;
    private Long lastConnectTime;
    private Long lastDayConnectTime;
    private Boolean isCommonWifi;
    private Double latitude;
    private Double longitude;
    private Integer uploadFlag;
    private Integer lastEncryptionMode;
    private Integer lastConnectState;
    private Integer securityLevel;
    private String pwdBox;

    public WifiRecord() {
    }

    public WifiRecord(String rssid, String ssid, String password, Integer connectTimes, Long historySpeedTime, Long historySpeed, Integer safeTestResult, Long safeTestTime, String frequency, Long lastConnectTime, Long lastDayConnectTime, Boolean isCommonWifi, Double latitude, Double longitude, Integer uploadFlag, Integer lastEncryptionMode, Integer lastConnectState, Integer securityLevel, String pwdBox) {
        this.rssid = rssid;
        this.ssid = ssid;
        this.password = password;
        this.connectTimes = connectTimes;
        this.historySpeedTime = historySpeedTime;
        this.historySpeed = historySpeed;
        this.safeTestResult = safeTestResult;
        this.safeTestTime = safeTestTime;
        this.frequency = frequency;
        this.lastConnectTime = lastConnectTime;
        this.lastDayConnectTime = lastDayConnectTime;
        this.isCommonWifi = isCommonWifi;
        this.latitude = latitude;
        this.longitude = longitude;
        this.uploadFlag = uploadFlag;
        this.lastEncryptionMode = lastEncryptionMode;
        this.lastConnectState = lastConnectState;
        this.securityLevel = securityLevel;
        this.pwdBox = pwdBox;
    }

    public String getRssid() {
        return rssid;
    }

    public void setRssid(String rssid) {
        this.rssid = rssid;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Integer getConnectTimes() {
        return connectTimes;
    }

    public void setConnectTimes(Integer connectTimes) {
        this.connectTimes = connectTimes;
    }

    public Long getHistorySpeedTime() {
        return historySpeedTime;
    }

    public void setHistorySpeedTime(Long historySpeedTime) {
        this.historySpeedTime = historySpeedTime;
    }

    public Long getHistorySpeed() {
        return historySpeed;
    }

    public void setHistorySpeed(Long historySpeed) {
        this.historySpeed = historySpeed;
    }

    public Integer getSafeTestResult() {
        return safeTestResult;
    }

    public void setSafeTestResult(Integer safeTestResult) {
        this.safeTestResult = safeTestResult;
    }

    public Long getSafeTestTime() {
        return safeTestTime;
    }

    public void setSafeTestTime(Long safeTestTime) {
        this.safeTestTime = safeTestTime;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public Long getLastConnectTime() {
        return lastConnectTime;
    }

    public void setLastConnectTime(Long lastConnectTime) {
        this.lastConnectTime = lastConnectTime;
    }

    public Long getLastDayConnectTime() {
        return lastDayConnectTime;
    }

    public void setLastDayConnectTime(Long lastDayConnectTime) {
        this.lastDayConnectTime = lastDayConnectTime;
    }

    public Boolean getIsCommonWifi() {
        return isCommonWifi;
    }

    public void setIsCommonWifi(Boolean isCommonWifi) {
        this.isCommonWifi = isCommonWifi;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Integer getUploadFlag() {
        return uploadFlag;
    }

    public void setUploadFlag(Integer uploadFlag) {
        this.uploadFlag = uploadFlag;
    }

    public Integer getLastEncryptionMode() {
        return lastEncryptionMode;
    }

    public void setLastEncryptionMode(Integer lastEncryptionMode) {
        this.lastEncryptionMode = lastEncryptionMode;
    }

    public Integer getLastConnectState() {
        return lastConnectState;
    }

    public void setLastConnectState(Integer lastConnectState) {
        this.lastConnectState = lastConnectState;
    }

    public Integer getSecurityLevel() {
        return securityLevel;
    }

    public void setSecurityLevel(Integer securityLevel) {
        this.securityLevel = securityLevel;
    }

    public String getPwdBox() {
        return pwdBox;
    }

    public void setPwdBox(String pwdBox) {
        this.pwdBox = pwdBox;
    }
}
