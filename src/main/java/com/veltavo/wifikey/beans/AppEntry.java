/*
 * Per-app list entry with a read flag, data use, speed, clean count and a toStop value. Its order
 * puts entries not yet read ahead of read ones, and within each group sorts by toStop from highest
 * to lowest.
 */
package com.veltavo.wifikey.beans;

public final class AppEntry implements Comparable {

	private String name;
	private int uid;
	private String pName;
	private boolean alredyRead;
	private long useData;
	private long maxDownloadSpeed;
	private long cleanTimes;
	private long date;
	private int toStop;
	private String vresion;

	@Override
	public int compareTo(Object another) {
		// Read state decides first: a read entry compares greater than an unread one, so unread
		// entries sort to the front.
		if (isAlredyRead() && !((AppEntry)another).isAlredyRead()) {
			return 1;
		} else if (!isAlredyRead() && ((AppEntry)another).isAlredyRead()) {
			return -1;
		} else {
			// Same read state on both sides, so toStop decides, highest first: with 2 here and 5
			// in the other, 5 - 2 = 3 puts the other entry first.
			return ((AppEntry)another).getToStop() - toStop;		
		}
	}

	public long getCleanTimes() {
		return cleanTimes;
	}

	public long getMaxDownloadSpeed() {
		return maxDownloadSpeed;
	}

	public String getName() {
		return name;
	}

	public int getToStop() {
		return toStop;
	}

	public long getUseData() {
		return useData;
	}

	public String getpName() {
		return pName;
	}

	public boolean isAlredyRead() {
		return alredyRead;
	}

	public void setAlredyRead(boolean alredyRead) {
		this.alredyRead = alredyRead;
	}

	public void setCleanTimes(long cleanTimes) {
		this.cleanTimes = cleanTimes;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public void setMaxDownloadSpeed(long maxDownloadSpeed) {
		this.maxDownloadSpeed = maxDownloadSpeed;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setToStop(int toStop) {
		this.toStop = toStop;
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
}
