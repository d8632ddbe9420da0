package com.veltavo.wifikey.beans;

/**
 * One running app on the real-time speed screen: its traffic counters at the last sample, the
 * speeds worked out from them and its TCP connection counts. The natural order puts the fastest
 * app (download plus upload) first.
 */
public final class AppInfo implements Comparable {

	private String name;
	private String vresion;
	private long date;
	private boolean systemApp = false;
	private String pName;
	private int uid;
	private long lastDownData;
	private long lastUpData;
	private long lastRefreshTime;
	private int tcpEstablishedCount;
	private int tcpListenCount;
	private boolean ignoreApp;
	private long downSpeedLong;
	private long upSpeedLong;
	private String downSpeed;
	private String upSpeed;

	public long getDate() {
		return date;
	}

	public String getDownSpeed() {
		return downSpeed;
	}

	public long getDownSpeedLong() {
		return downSpeedLong;
	}

	public long getLastDownData() {
		return lastDownData;
	}

	public long getLastRefreshTime() {
		return lastRefreshTime;
	}

	public long getLastUpData() {
		return lastUpData;
	}

	public String getName() {
		return name;
	}

	public int getTcpEstablishedCount() {
		return tcpEstablishedCount;
	}

	public int getTcpListenCount() {
		return tcpListenCount;
	}

	public int getUid() {
		return uid;
	}

	public String getUpSpeed() {
		return upSpeed;
	}

	public long getUpSpeedLong() {
		return upSpeedLong;
	}

	public String getVresion() {
		return vresion;
	}

	public String getpName() {
		return pName;
	}

	public boolean isIgnoreApp() {
		return ignoreApp;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public void setDownSpeed(String downSpeed) {
		this.downSpeed = downSpeed;
	}

	public void setDownSpeedLong(long downSpeedLong) {
		this.downSpeedLong = downSpeedLong;
	}

	public void setIgnoreApp(boolean ignoreApp) {
		this.ignoreApp = ignoreApp;
	}

	public void setLastDownData(long lastDownData) {
		this.lastDownData = lastDownData;
	}

	public void setLastRefreshTime(long lastRefreshTime) {
		this.lastRefreshTime = lastRefreshTime;
	}

	public void setLastUpData(long lastUpData) {
		this.lastUpData = lastUpData;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSystemApp(boolean systemApp) {
		this.systemApp = systemApp;
	}

	public void setTcpEstablishedCount(int tcpEstablishedCount) {
		this.tcpEstablishedCount = tcpEstablishedCount;
	}

	public void setTcpListenCount(int tcpListenCount) {
		this.tcpListenCount = tcpListenCount;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setUpSpeed(String upSpeed) {
		this.upSpeed = upSpeed;
	}

	public void setUpSpeedLong(long upSpeedLong) {
		this.upSpeedLong = upSpeedLong;
	}

	public void setVresion(String vresion) {
		this.vresion = vresion;
	}

	public void setpName(String pName) {
		this.pName = pName;
	}

	/**
	 * Orders by download plus upload speed, fastest first: 300 + 100 sorts before 250 + 0. The
	 * argument must be an AppInfo, or the cast throws ClassCastException.
	 */
	@Override
	public int compareTo(Object another) {
		long speed = downSpeedLong + upSpeedLong;
		long anotherSpeed = ((AppInfo) another).downSpeedLong + ((AppInfo) another).upSpeedLong;
		if (anotherSpeed > speed) {
			return 1;
		} else if (anotherSpeed < speed) {
			return -1;
		}
		return 0;
	}
}
