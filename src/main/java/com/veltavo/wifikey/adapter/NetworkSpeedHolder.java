/*
 * Caches a network speed row's icon, name, speed, ignored and connection views.
 */
package com.veltavo.wifikey.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class NetworkSpeedHolder {
	ImageView icon;
	TextView name;
	TextView flowSize, flowSizeUpload, ignoreText;
	TextView connectCount;
}
