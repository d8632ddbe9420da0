/*
 * Per-app record of name, package name, data use, download speed, size, version and clean count,
 * filled through setters. Its natural order sorts apps by cleanTimes from highest to lowest, so
 * sorting a list of these puts the most-cleaned app first.
 */
package com.veltavo.wifikey.beans;

public final class AppDetail implements Comparable {

	private String name;
	private int uid;
	private String pName;
	private long lastRefreshTime;
	private long useData;
	private long maxDownloadSpeed;
	private boolean ignore;
	private long size;
	private boolean systemApp = false;
	private long date;
	private long cleanTimes;
	private String vresion;

	public long getCleanTimes() {
		return cleanTimes;
	}

	public long getDate() {
		return date;
	}

	public long getMaxDownloadSpeed() {
		return maxDownloadSpeed;
	}

	public String getName() {
		return name;
	}

	public long getSize() {
		return size;
	}

	public long getUseData() {
		return useData;
	}

	public String getVresion() {
		return vresion;
	}

	public String getpName() {
		return pName;
	}

	public boolean isIgnore() {
		return ignore;
	}

	public void setCleanTimes(long cleanTimes) {
		this.cleanTimes = cleanTimes;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public void setIgnore(boolean ignore) {
		this.ignore = ignore;
	}

	public void setLastRefreshTime(long lastRefreshTime) {
		this.lastRefreshTime = lastRefreshTime;
	}

	public void setMaxDownloadSpeed(long maxDownloadSpeed) {
		this.maxDownloadSpeed = maxDownloadSpeed;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setSystemApp(boolean systemApp) {
		this.systemApp = systemApp;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setVresion(String vresion) {
		this.vresion = vresion;
	}

	public void setpName(String pName) {
		this.pName = pName;
	}

	@Override
	public int compareTo(Object another) {
		// Subtracts this count from the other's, so a larger cleanTimes sorts earlier: with counts
		// 3 here and 7 in the other, the result is 4 and the app with 7 comes first. Passing
		// anything but an AppDetail throws ClassCastException from the cast.
		return (int) (((AppDetail) another).cleanTimes - cleanTimes);
	}
}
