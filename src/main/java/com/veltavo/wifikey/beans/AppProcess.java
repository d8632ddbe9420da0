/*
 * Process row for a list that sorts system processes first and then by startTime, newest first.
 */
package com.veltavo.wifikey.beans;

public final class AppProcess extends AppListItem implements Comparable{
	
	/**
	 * Static, so one counter is shared by all instances.
	 */
	public static int count = 0;
	
	public String pName;
	public String appName;
    public long startTime;
	public float cpuUsage = 0;
	public boolean system = false;
	private int tcpEstablishedCount = 0;
	private int tcpListenCount = 0;
	
	@Override
	public int compareTo(Object another) {
		AppProcess ap = (AppProcess)another;
		if (system && !ap.system) {
			return -1;
		} else if (!system && ap.system) {
			return 1;
		}
		
		// A later startTime in the other process gives 1, so newer processes sort earlier; equal
		// times compare as 0.
		if ((ap.startTime > startTime))
			return 1;
		else if (ap.startTime >= startTime)
			return 0;
		return -1;
	}
	
	public int getTcpEstablishedCount(){
		return tcpEstablishedCount;
	}
	
	public int getTcpListenCount(){
		return tcpListenCount;
	}

}
