/*
 * Runs a sampling loop on the IntentService worker thread that posts network throughput, CPU usage
 * and Wi-Fi signal events to the default EventBus, pausing about two seconds between passes. Each
 * kind of sample is switched on by a static flag set through its static setter, so callers toggle
 * sampling without a reference to the instance. The loop keeps the worker busy until onDestroy
 * clears running. CPU sampling is further throttled by its own timestamp.
 */
package com.veltavo.wifikey.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.veltavo.wifikey.ApplicationEx;
import com.veltavo.wifikey.beans.CpuSummaryBean;
import com.veltavo.wifikey.event.message.EventCpu;
import com.veltavo.wifikey.event.message.EventNetworkSpeed;
import com.veltavo.wifikey.event.message.EventWifiSignals;
import com.veltavo.wifikey.util.ProcessMonitor;
import com.veltavo.wifikey.util.DisplayUtils;

import org.greenrobot.eventbus.EventBus;

public class NetworkSpeedService extends IntentService {

	private static final long INTERVAL_SAMPLE_WIDTH = 2000; // ms
	private static final long INTERVAL_SAMPLE_WIDTH_CPU = 5000; // ms
	private static final long INTERVAL_SAMPLE_WIDTH_CPU_QUICK = 20; // ms
	/**
	 * When set, the next pass reports zero speed and the following pause shrinks to 20 ms; the
	 * flag is cleared inside that pause.
	 */
	private static boolean skipNextWait = false;
	private final WifiManager wifiManager;
	private long lastCpuTime = 0;
	private static boolean refreshNetworkSpeed = false;
	private static boolean refreshCpu = false;
	private static boolean refreshWifiSignals = false;
	/**
	 * Volatile because onDestroy runs on the main thread while the loop reads the flag on the
	 * worker thread.
	 */
	private volatile boolean running = true;
	private long lastRxBytes;
	private long lastTxBytes;
	private long lastSpeedTime;

	public NetworkSpeedService() {
		super("NetworkSpeedService");
		// Fetched once through the application context; the Wi-Fi branch is skipped if it is null.
		wifiManager = (WifiManager) ApplicationEx.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public static void setIsRefreshCPU(boolean refresh) {
		NetworkSpeedService.refreshCpu = refresh;
	}

	public static void setIsRefreshNetworkSpeed(boolean networkSpeedRefresh) {
		NetworkSpeedService.refreshNetworkSpeed = networkSpeedRefresh;
	}

	public static void setIsRefreshWifiSignals(boolean wifiRefresh) {
		NetworkSpeedService.refreshWifiSignals = wifiRefresh;
	}

	@Override
	public void onDestroy() {
		running = false;
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		while (running) {
			if (refreshNetworkSpeed) {
				long txBytes = TrafficStats.getTotalTxBytes();
				long rxBytes = TrafficStats.getTotalRxBytes();

				// how much time elapsed since last check? in ms
				long downSpeedBps;
				long upSpeedBps;
				// normalize by interval width to determine speed in bytes/s
				if (skipNextWait) {
					downSpeedBps = 0;
					upSpeedBps = 0;
				} else {
					// Rates are bytes per second, e.g. 500000 bytes received over 2000 ms gives
					// 500000 * 1000 / 2000 = 250000.
					long intervalWidth = System.currentTimeMillis() - lastSpeedTime;
					if (intervalWidth == 0) {
						// div by zero, workaround
						downSpeedBps = 0;
						upSpeedBps = 0;
					} else {
						downSpeedBps = ((rxBytes - lastRxBytes) * 1000) / intervalWidth;
						upSpeedBps = ((txBytes - lastTxBytes) * 1000) / intervalWidth;
					}
				}

				// The baseline moves on every sampled pass, even one reported as zero, so the next
				// delta covers only the latest interval.
				lastSpeedTime = System.currentTimeMillis();
				lastRxBytes = rxBytes;
				lastTxBytes = txBytes;

				EventBus.getDefault().post(new EventNetworkSpeed(downSpeedBps, upSpeedBps));
			}

			// 计算cpu
			if (refreshCpu && System.currentTimeMillis() - lastCpuTime > (INTERVAL_SAMPLE_WIDTH_CPU)) {
				// The 5000 ms gate depends on lastCpuTime, which is advanced only here; with the
				// 2000 ms pause, samples land about every third pass, roughly 6 s apart.
				int cpu = 0;
				ProcessMonitor monitor = ProcessMonitor.getInstance();

				CpuSummaryBean cpuInfo = monitor.getCpuInfo(true);
				// When the monitor gives no summary or a zero total, the value from
				// readCpuAverageRatio is posted instead.
				if (cpuInfo != null && cpuInfo.getTotalCpuPercent() != 0) {
					cpu = cpuInfo.getTotalCpuPercent();
				} else {
					cpu = ProcessMonitor.readCpuAverageRatio(true);
				}
				lastCpuTime = System.currentTimeMillis();
				EventBus.getDefault().post(new EventCpu(cpu));
			}

			if (refreshWifiSignals && wifiManager != null) {
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				// Signal percent is derived from the current connection's RSSI and BSSID, and the
				// raw RSSI is posted alongside it.
				int percent = DisplayUtils.levelPercentAndSingleImprove(ApplicationEx.getInstance().getApplicationContext(), wifiInfo.getRssi(),
						wifiInfo.getBSSID());
				int rssi = wifiInfo.getRssi();
				EventBus.getDefault().post(new EventWifiSignals(percent, rssi));

			}
			// wait needs the monitor of this, hence the synchronized block; nothing in this class
			// calls notify, so each pause runs for its full timeout.
			synchronized (this) {
				try {
					if (skipNextWait) {
						skipNextWait = false;
						wait(INTERVAL_SAMPLE_WIDTH_CPU_QUICK);
					} else {
						wait(INTERVAL_SAMPLE_WIDTH);
					}
				} catch (InterruptedException e) {
					// An interruption is only logged, and the loop continues while running is
					// true.
					e.printStackTrace();
				}
			}
		}
	}
}
