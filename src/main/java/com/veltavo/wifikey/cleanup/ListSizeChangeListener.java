/*
 * Callback that reports a list's total row count and its unread count.
 */
package com.veltavo.wifikey.cleanup;

public interface ListSizeChangeListener {
	/**
	 * CleanGrayFragment calls this with the number of matched apps and the number of those not yet
	 * read.
	 */
	void onChange(int total, int noReadTotal);
}
