/*
 * Lists LanguageItem entries and marks the one matching the current locale string; getView reuses
 * rows through a LanguageViewHolder on the tag and passes each holder the item plus the locale.
 */
package com.veltavo.wifikey.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.beans.LanguageItem;

import java.util.List;

/**
 * 语言选择列表适配器
 * 
 */
public final class LanguageAdapter extends BaseAdapter {

	private List<LanguageItem> items;

	private Context context;

	/**
	 * 当前语言
	 */
	private String locale;

	public LanguageAdapter(Context context, List<LanguageItem> items, String curLocale) {
		this.context = context;
		this.items = items;
		this.locale = curLocale;
	}

	/**
	 * Only stores the new locale; the marks change once the caller triggers a redraw such as
	 * notifyDataSetChanged.
	 */
	public void setCurLocale(String locale) {
		this.locale = locale;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LanguageViewHolder viewHolder;
		if (convertView == null) {
			// Inflating against parent without attaching it gives the row layout parameters from
			// that parent.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_language, parent, false);
			viewHolder = new LanguageViewHolder(this, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (LanguageViewHolder) convertView.getTag();
		}
		viewHolder.fillView(items.get(position), locale);
		return convertView;
	}

}
