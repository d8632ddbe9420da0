/*
 * Caches a boost list row's icon, name, CPU, memory and checkbox views.
 */
package com.veltavo.wifikey.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class BoostHolder {
	ImageView icon;
	TextView name;
	TextView cpu, mem;
	CheckBox checkBox;
	
}
