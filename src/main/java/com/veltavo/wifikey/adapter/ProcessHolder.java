/*
 * Caches a process row's icon, name, CPU, memory and stop button views.
 */
package com.veltavo.wifikey.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

final class ProcessHolder {
	ImageView icon;
	TextView name;
	TextView cpu, mem;
	Button stopButton;
}
