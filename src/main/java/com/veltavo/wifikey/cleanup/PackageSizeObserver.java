/*
 * Receives the package statistics that the PackageManager size query reports, and writes their sum
 * into the AppDetail passed to the constructor. CleanHistoryFragment creates one observer for each
 * app it requests a size for.
 */
package com.veltavo.wifikey.cleanup;

import android.annotation.SuppressLint;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.RemoteException;

import com.veltavo.wifikey.beans.AppDetail;

final class PackageSizeObserver extends android.content.pm.IPackageStatsObserver.Stub {
	AppDetail detail = null;

	public PackageSizeObserver(AppDetail model) {
		detail = model;
	}

	@Override
	@SuppressLint("NewApi")
	public final void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
		long cacheSize = pStats.cacheSize;
		long dataSize = pStats.dataSize;
		long codeSize = pStats.codeSize;
		long totalSize = 0;
		// The external fields are added only on ICE_CREAM_SANDWICH and later. Before that, for
		// example, 1 MB of cache, 2 MB of data and 5 MB of code give a total of 8 MB.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			totalSize = cacheSize + dataSize + codeSize + pStats.externalCodeSize + pStats.externalCacheSize + pStats.externalDataSize + pStats.externalMediaSize
					+ pStats.externalObbSize;
		} else {
			totalSize = cacheSize + dataSize + codeSize;
		}
		detail.setSize(totalSize);
	}

}
