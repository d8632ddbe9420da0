/*
 * Binds a list of AppEntry apps into rows with an icon, name, data used, peak speed, blocked count
 * and an eye icon. The eye icon shows the app's toStop state and carries a red-dot marker until
 * the app is read. Views are cached in a GrayAppHolder on the row's tag. Each bind attaches a new
 * GrayAppClickListener built from this adapter, the holder and the current entry, so a recycled
 * row's eye icon always acts on the entry it now shows.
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
import com.veltavo.wifikey.beans.AppEntry;
import com.veltavo.wifikey.greendao.DaoManager;
import com.veltavo.wifikey.greendao.gen.DaoSession;
import com.veltavo.wifikey.util.AppIconLoader;
import com.veltavo.wifikey.util.FileSizeUtils;
import com.veltavo.wifikey.view.RedTipFontIconView;

import java.util.List;

/**
 * 灰名单应用列表
 */
public final class GrayAppAdapter extends BaseAdapter {

	List<AppEntry> apps;
	Context context;
	PackageManager packageManager;
	/**
	 * Created on the first getDaoSession call and kept for the adapter's lifetime.
	 */
	DaoSession daoSession;

	public GrayAppAdapter(Context context, List<AppEntry> apps) {
		this.context = context;
		this.apps = apps;
		this.packageManager = context.getPackageManager();
	}

	/**
	 * 懒加载数据库会话
	 */
	DaoSession getDaoSession() {
		if (daoSession == null) {
			daoSession = DaoManager.createDaoSession(context, true);
		}
		return daoSession;
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the AppEntry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final AppEntry item = apps.get(position);
		
		final GrayAppHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_gray_list, null);
			holder = new GrayAppHolder(this);
			holder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.blockTimesView = (TextView) convertView.findViewById(R.id.block_times);
			holder.speedView = (TextView) convertView.findViewById(R.id.max_download_speed);
			holder.dataView = (TextView) convertView.findViewById(R.id.use_mobile_data);
			holder.ignoreView = (TextView) convertView.findViewById(R.id.ignore_text);
			holder.eyeIcon=(RedTipFontIconView)convertView.findViewById(R.id.choice_spinner);
			convertView.setTag(holder);
		} else {
			holder = (GrayAppHolder) convertView.getTag();
		}
		// A toStop of 0 shows the icon_eye glyph in one color; any other value shows icon_eye_off
		// in another.
		if(item.getToStop()==0){
			holder.eyeIcon.setTextColor(0xFF80BD1E);
			holder.eyeIcon.setText(R.string.icon_eye);	
		}else{
			holder.eyeIcon.setTextColor(0xFFBCBCBC);
			holder.eyeIcon.setText(R.string.icon_eye_off);	
		}
		// Both branches set the tip state, so a recycled row never keeps the marker of a previous
		// app.
		if(item.isAlredyRead()){//显示已经点击，不要show red tip
			holder.eyeIcon.setShowRedTip(false);
		}else{//show Red tip
			holder.eyeIcon.setShowRedTip(true,10,4);
		}
		holder.eyeIcon.setOnClickListener(new GrayAppClickListener(this, holder, item));
		AppIconLoader.setImage(item.getpName(), packageManager, holder.iconView);
		holder.dataView.setText(FileSizeUtils.formatFileSize(context, item.getUseData()));
		holder.speedView.setText(FileSizeUtils.formatFileSize(context, item.getMaxDownloadSpeed()) + "/s");
		// The text is the blocked string, then a space, then the clean count.
		holder.blockTimesView.setText(context.getResources().getString(R.string.blocked) + " " + item.getCleanTimes());
		
		//应用名
		holder.nameView.setText(item.getName());
		
		return convertView;
	}
}
