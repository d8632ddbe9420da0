/*
 * Binds a list of AppDetail records into rows that show an icon, name, ignored marker, mobile data
 * used, peak download speed and blocked count. getView inflates item_clean_history only for new
 * rows and caches their views in a CleanHistoryHolder stored as the view tag. Recycled rows read
 * that holder back and skip the lookups.
 */
package com.veltavo.wifikey.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.beans.AppDetail;
import com.veltavo.wifikey.util.AppIconLoader;
import com.veltavo.wifikey.util.FileSizeUtils;

import java.util.List;

/**
 * 清理记录列表
 */
public final class CleanHistoryAdapter extends BaseAdapter {

	List<AppDetail> records;
	Context context;
	PackageManager packageManager;

	public CleanHistoryAdapter(Context context, List<AppDetail> records) {
		this.context = context;
		this.records = records;
		// Fetched once here and reused for every icon load in getView.
		this.packageManager = context.getPackageManager();
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the AppDetail at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AppDetail item = records.get(position);
		CleanHistoryHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_clean_history, null);
			holder = new CleanHistoryHolder(this);
			holder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.blockTimesView = (TextView) convertView.findViewById(R.id.block_times);
			holder.speedView = (TextView) convertView.findViewById(R.id.max_download_speed);
			holder.dataView = (TextView) convertView.findViewById(R.id.use_mobile_data);
			holder.ignoreView = (TextView) convertView.findViewById(R.id.ignore_text);
			convertView.setTag(holder);
		} else {
			holder = (CleanHistoryHolder) convertView.getTag();
		}
		AppIconLoader.setImage(item.getpName(), packageManager, holder.iconView);
		if (item.isIgnore()) {
			holder.ignoreView.setText(R.string.ignored);
		} else {
			// The text is cleared explicitly because a recycled row may still show the ignored
			// label from an earlier record.
			holder.ignoreView.setText("");
		}
		holder.dataView.setText(FileSizeUtils.formatFileSize(context, item.getUseData()));
		// Speed goes through the same size formatter as data use, with "/s" appended.
		holder.speedView.setText(FileSizeUtils.formatFileSize(context, item.getMaxDownloadSpeed()) + "/s");
		// The count follows the blocked string after one space, so a clean count of 3 ends the
		// text with " 3".
		holder.blockTimesView.setText(context.getResources().getString(R.string.blocked) + " " + item.getCleanTimes());
		
		//应用名
		holder.nameView.setText(item.getName());
		
		return convertView;
	}
}
