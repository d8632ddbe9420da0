/*
 * Header row that shows a scanning message or a last-scan label made from the stored update time.
 * reloadResultTime reads that time from DeviceDatabase for a device URL and MAC and keeps it as a
 * Long tag on the time text, where updateResultTime and getLastUpdateTime read it back.
 */
package com.veltavo.wifikey.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.db.DeviceDatabase;
import com.veltavo.wifikey.util.DisplayUtils;

public class DeviceListHeaderView extends LinearLayout{

	private TextView timeText;
	private View timeLayout;
	private boolean scanning = false;
	
	public DeviceListHeaderView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.layout_devices_list_header, this);
		timeText = (TextView) findViewById(R.id.tv_scan_time);
		timeLayout = findViewById(R.id.ll_scan_time);
	}
	
	public long getLastUpdateTime() {
		// Expects reloadResultTime to have set the tag first.
		return (Long) timeText.getTag();
	}
	
	public void reloadResultTime(String deviceMac, String deviceUrl) {
		long time = DeviceDatabase.getInstance(getContext()).getLastUpdateTime(deviceUrl, deviceMac);
		timeText.setTag(time);
		updateResultTime();
	}
	
	public void setStatus(boolean isScanning) {
		scanning = isScanning;
		if (scanning) {
			timeText.setText(R.string.scanning);
		} else {
			updateResultTime();
		}
	}
	
	public void updateResultTime() {
		// While scanning the message stays; a missing tag leaves time at 0, which shows the
		// scan-complete text.
		if (!scanning) {
			long time = 0;
			try {
				time = (Long) timeText.getTag();
			} catch (Exception e) {
			}
			if (time > 0) {
				timeText.setText(getResources().getString(R.string.device_title_last_scan)
						+ DisplayUtils.getDuringTime(getContext(), time, null));
			} else {
				timeText.setText(R.string.scan_complete);
			}
		}
	}
}
