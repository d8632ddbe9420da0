/*
 * Holds the views of one clean-history row: CleanHistoryAdapter fills these fields on inflate and
 * reads them back from the row's tag on reuse.
 */
package com.veltavo.wifikey.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 清理记录列表item视图
 */
final class CleanHistoryHolder {
	final CleanHistoryAdapter adapter;
	ImageView iconView;

	TextView nameView;
	TextView blockTimesView;
	TextView speedView;
	TextView dataView;
	TextView ignoreView;
	
	CleanHistoryHolder(CleanHistoryAdapter adapter) {
		this.adapter = adapter;
	}
}
