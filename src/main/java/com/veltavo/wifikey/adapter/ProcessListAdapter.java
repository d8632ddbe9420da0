/*
 * Binds ProcessInfoBean items to rows with an icon, a name, CPU and memory text, and a button
 * whose role depends on the process type. Type 0 rows get a stop button that opens the app's
 * installed details screen and logs an analytics event. Other rows show a gray system label that
 * does nothing on click.
 */
package com.veltavo.wifikey.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavo.wifikey.ApplicationEx;
import com.veltavo.wifikey.R;
import com.veltavo.wifikey.beans.ProcessInfoBean;
import com.veltavo.wifikey.util.AppIconLoader;
import com.flurry.android.FlurryAgent;

import java.util.List;

public final class ProcessListAdapter extends BaseAdapter {
	List<ProcessInfoBean> processes;
	Context context;
	/**
	 * Format strings read once from resources and reused for every row.
	 */
	String cpuFormat,memFormat;
	/**
	 * Captured from each freshly inflated button before any bind recolors it, so system rows can
	 * restore the layout's own text colors.
	 */
	private ColorStateList defaultStopTextColors;
	public ProcessListAdapter(List<ProcessInfoBean> processes, Context context) {
		this.processes = processes;
		this.context = context;
		cpuFormat = context.getResources().getString(R.string.cpu_percent);
		memFormat = context.getResources().getString(R.string.mem_string);
	}

	@Override
	public final int getCount() {
		return processes.size();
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
		final ProcessInfoBean process = processes.get(position);
		ProcessHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_process_info, null);
			holder = new ProcessHolder();
			holder.icon = (ImageView) convertView
					.findViewById(R.id.nativeAdIcon);
			holder.name = (TextView) convertView
					.findViewById(R.id.nativeAdTitle);
			holder.stopButton = (Button) convertView
					.findViewById(R.id.nativeAdCallToAction);
			defaultStopTextColors = holder.stopButton.getTextColors();
			holder.cpu = (TextView) convertView.findViewById(R.id.cpu_info);
			holder.mem = (TextView) convertView.findViewById(R.id.mem_info);
			convertView.setTag(holder);
		} else {
			holder = (ProcessHolder) convertView.getTag();
		}
		AppIconLoader.setImage(process.getpName(), context.getPackageManager(),
				holder.icon);
		holder.name.setText(process.getAppName());
		// CPU percent is boxed as an Integer for the format string. Memory is divided by 1024, so
		// 3072 is passed as 3.0.
		holder.cpu.setText(String.format(cpuFormat, Integer.valueOf(process.getPercentCPU())));
		holder.mem.setText(String.format(memFormat, process.getMemorySize() / 1024F));
		// Each property set in one branch is also set in the other, so a recycled row that
		// switches type keeps no stale text, color, background or click handling.
		if (process.getType() == 0) {
			holder.stopButton.setText(R.string.stop_app);
			holder.stopButton.setTextColor(0xffffffff);
			holder.stopButton.setBackgroundResource(R.drawable.selector_btn_main);
			holder.stopButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public final void onClick(View v) {
					// The handler captures this row's bean and is replaced on every bind.
					ApplicationEx.showInstalledAppDetails(context,
							process.getpName(), 1);
					FlurryAgent.logEvent("实时进程--停止");
				}
			});
		} else {
			holder.stopButton.setBackgroundResource(R.drawable.shape_gray3_bg);
			holder.stopButton.setTextColor(defaultStopTextColors);
			holder.stopButton.setText(R.string.system);
			// Clearing the listener stops a recycled system row from running a previous row's stop
			// action.
			holder.stopButton.setOnClickListener(null);
		}
		return convertView;
	}
}
