/*
 * Holds the views of one gray-list row, filled by GrayAppAdapter on inflate and reused through the
 * row's tag; eyeIcon shows the toStop state and the red-dot marker.
 */
package com.veltavo.wifikey.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.veltavo.wifikey.view.RedTipFontIconView;

/**
 * 灰名单应用列表item视图
 */
final class GrayAppHolder {
	final GrayAppAdapter adapter;
	ImageView iconView;

	TextView nameView;
	TextView blockTimesView;
	TextView speedView;
	TextView dataView;
	TextView ignoreView;
	RedTipFontIconView eyeIcon;
	
	GrayAppHolder(GrayAppAdapter adapter) {
		this.adapter = adapter;
	}
}
