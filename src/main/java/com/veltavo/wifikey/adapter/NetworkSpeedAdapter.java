/*
 * Binds AppInfo items to rows showing an app's icon, name, download and upload speed, ignored
 * label and connection count. Text alignment for the speeds is chosen once in the constructor from
 * the layout direction and applied on every bind. Recycled rows reuse the NetworkSpeedHolder kept
 * in the view tag.
 */
package com.veltavo.wifikey.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.beans.AppInfo;
import com.veltavo.wifikey.util.AppIconLoader;
import com.veltavo.wifikey.util.DisplayUtils;
import com.veltavo.wifikey.util.LanguageManager;

import java.util.List;

public final class NetworkSpeedAdapter extends BaseAdapter {
	Context context;
	List<AppInfo> items;
	PackageManager packageManager;
	/**
	 * Left by default; the constructor switches it to right when the language layout is reversed.
	 */
	private int gravity = Gravity.LEFT;

	public NetworkSpeedAdapter(Context context, List<AppInfo> items) {
		this.context = context;
		this.items = items;
		packageManager = context.getPackageManager();
		gravity = LanguageManager.isLayoutReverse(context)?Gravity.RIGHT:Gravity.LEFT;
	}

	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return Integer.valueOf(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		AppInfo appInfo = items.get(position);
		NetworkSpeedHolder holder;
		// A new row inflates item_network_speed and caches its six views in a holder stored as the
		// tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_network_speed, null);
			holder = new NetworkSpeedHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.flowSize = (TextView) convertView
					.findViewById(R.id.tv_flow_size);
			holder.ignoreText = (TextView) convertView
					.findViewById(R.id.ignore_text);
			holder.flowSizeUpload = (TextView) convertView
					.findViewById(R.id.tv_flow_size_upload);
			holder.connectCount = (TextView) convertView.findViewById(R.id.network_connect_count);
			convertView.setTag(holder);
		} else {
			holder = (NetworkSpeedHolder) convertView.getTag();
		}
		AppIconLoader.setImage(appInfo.getpName(), packageManager, holder.icon);
		// Both branches set the text, so a recycled row never keeps the "ignored" label of its
		// previous app.
		if (appInfo.isIgnoreApp()) {
			holder.ignoreText.setText(R.string.ignored);
		} else {
			holder.ignoreText.setText("");
		}
		// The same gravity goes to every row and is applied at bind time rather than at inflation.
		holder.flowSize.setGravity(gravity);
		holder.flowSizeUpload.setGravity(gravity);
		holder.flowSize.setText(appInfo.getDownSpeed());
		holder.flowSizeUpload.setText(appInfo.getUpSpeed());

		holder.name.setText(appInfo.getName());
		// The count shown is established plus listening TCP connections, so 3 established and 2
		// listening display as 5, formatted by DisplayUtils.
		holder.connectCount.setText(DisplayUtils.formatNumber(context, appInfo.getTcpEstablishedCount() + appInfo.getTcpListenCount()));
		return convertView;
	}
}
