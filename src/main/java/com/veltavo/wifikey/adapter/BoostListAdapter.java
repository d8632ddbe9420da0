/*
 * Binds SimpleProcessBean items to rows that show an icon, a name, a CPU percent and memory, each
 * with a checkbox that edits the whitelist table. Unchecking a row adds its package to the
 * whitelist through a DaoSession opened on first use. Checking it deletes that package's entries.
 * Either way the bean's check flag follows.
 */
package com.veltavo.wifikey.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.beans.SimpleProcessBean;
import com.veltavo.wifikey.greendao.DaoManager;
import com.veltavo.wifikey.greendao.entity.WhiteListEntry;
import com.veltavo.wifikey.greendao.gen.DaoSession;
import com.veltavo.wifikey.greendao.gen.WhiteListDao;

import com.veltavo.wifikey.util.AppIconLoader;

import java.util.List;

public final class BoostListAdapter extends BaseAdapter {
	private List<SimpleProcessBean> boosts;
	Context context;
	/**
	 * Opened on the first checkbox change, then reused by every row's listener.
	 */
	DaoSession daoSession;
	public BoostListAdapter(Context context,List<SimpleProcessBean> boosts) {
		this.boosts = boosts;
		this.context = context;
	}

	@Override
	public final int getCount() {
		return boosts.size();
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
		final SimpleProcessBean boost = boosts.get(position);
		BoostHolder holder;
		// Only a fresh row is inflated; a recycled row reuses the BoostHolder stored in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_process__info_boost, null);
			holder = new BoostHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.nativeAdIcon);
			holder.name = (TextView) convertView.findViewById(R.id.nativeAdTitle);
			holder.cpu = (TextView) convertView.findViewById(R.id.cpu_info);
			holder.mem = (TextView) convertView.findViewById(R.id.mem_info);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			convertView.setTag(holder);
		} else {
			holder = (BoostHolder) convertView.getTag();
		}
		AppIconLoader.setImage(boost.getpName(), context.getPackageManager(),
				holder.icon);
		holder.name.setText(boost.getAppName());
		holder.cpu.setText(boost.getPecentCPU() + "%");
		// Memory size is divided by 1024 and shown with one decimal, so 2560 becomes "2.5M".
		holder.mem.setText(String.format("%.1fM", boost.getMemorySize() /1024F));
		// The old listener is detached first so the setChecked calls below don't fire the listener
		// of the item this recycled row showed before.
		holder.checkBox.setOnCheckedChangeListener(null);
		CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(daoSession == null){
					daoSession = DaoManager.createDaoSession(context, true);
				}
				if(daoSession != null){
					WhiteListDao mWhiteListDao = daoSession.getWhiteListDao();
					// Unchecked means whitelisted. An entry of type 204 is inserted only when the
					// package name is non-empty and no entry for it exists yet, so repeated
					// toggles add no duplicates.
					if(!isChecked){
						if (!TextUtils.isEmpty(boost.getpName())) {
							List<WhiteListEntry> entryList = mWhiteListDao.queryBuilder().where(WhiteListDao.Properties.packagsname.eq(boost.getpName())).build().list();
							if(entryList == null || entryList.size()<=0){
								WhiteListEntry entry = new WhiteListEntry();
								entry.setDescription("");
								entry.setType(204);
								entry.setTimestamp(System.currentTimeMillis());
								entry.setPackagsname(boost.getpName());
								mWhiteListDao.insert(entry);
							}
						}
					}else{
						// Checking removes every whitelist entry with this package name.
						mWhiteListDao.queryBuilder().where(WhiteListDao.Properties.packagsname.eq(boost.getpName())).buildDelete().executeDeleteWithoutDetachingEntities();
					}
					// Reached only when a DaoSession exists, so the flag changes only together
					// with the table.
					boost.setCheck(isChecked);
				}
			}
		};
		// Type 1 rows hide the checkbox, but its state is still set from the bean below.
		if (boost.getType() == 1) {
			holder.checkBox.setVisibility(View.GONE);
			holder.checkBox.setChecked(false);
		}else{
			holder.checkBox.setVisibility(View.VISIBLE);
		}
		holder.checkBox.setChecked(boost.isCheck());
		holder.checkBox.setOnCheckedChangeListener(listener);
		return convertView;
	}
}
