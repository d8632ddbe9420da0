package com.veltavo.wifikey.greendao.entity;

/**
 * A row of CLEAN_GRAY_APP_INFO (CleanGrayAppInfoDao): a grey-listed app seen by speed protection;
 * toStop is 2 when recorded, 1 when the user keeps it, 0 when the user stops it.
 */
public class CleanGrayAppInfo {
    private String pname;
    private long cleanTimes;
    private Long maxDownloadSpeed;
    private Long lastBoostTime;
    private Integer toStop;
    private Boolean alreadyRead;

    public CleanGrayAppInfo(String pname, long cleanTimes, Long maxDownloadSpeed, Long lastBoostTime, Integer toStop, Boolean alreadyRead) {
        this.pname = pname;
        this.cleanTimes = cleanTimes;
        this.maxDownloadSpeed = maxDownloadSpeed;
        this.lastBoostTime = lastBoostTime;
        this.toStop = toStop;
        this.alreadyRead = alreadyRead;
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

    public Integer getToStop() {
        return toStop;
    }

    public void setToStop(Integer toStop) {
        this.toStop = toStop;
    }

    public Boolean getAlreadyRead() {
        return alreadyRead;
    }

    public void setAlreadyRead(Boolean alreadyRead) {
        this.alreadyRead = alreadyRead;
    }
}
