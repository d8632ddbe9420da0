package com.veltavo.wifikey.greendao.entity;

/**
 * A row of CLEANED_APP_INFO (CleanedAppInfoDao): an app that speed protection stopped.
 */
public class CleanGrayAppBrief {
    private String pname;
    private long cleanTimes;
    private Long maxDownloadSpeed;
    private Long lastBoostTime;

    public CleanGrayAppBrief(String pname, long cleanTimes, Long maxDownloadSpeed, Long lastBoostTime) {
        this.pname = pname;
        this.cleanTimes = cleanTimes;
        this.maxDownloadSpeed = maxDownloadSpeed;
        this.lastBoostTime = lastBoostTime;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public long getCleanTimes() {
        return cleanTimes;
    }

    public void setCleanTimes(long cleanTimes) {
        this.cleanTimes = cleanTimes;
    }

    public Long getMaxDownloadSpeed() {
        return maxDownloadSpeed;
    }

    public void setMaxDownloadSpeed(Long maxDownloadSpeed) {
        this.maxDownloadSpeed = maxDownloadSpeed;
    }

    public Long getLastBoostTime() {
        return lastBoostTime;
    }

    public void setLastBoostTime(Long lastBoostTime) {
        this.lastBoostTime = lastBoostTime;
    }
}
