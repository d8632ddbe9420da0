/*
 * Shows TextFlagHolder items as a numbered list of texts and dims rows whose enabled flag is set.
 * Rows are recycled through a PasswordHolder kept in the view tag.
 */
package com.veltavo.wifikey.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.beans.TextFlagHolder;

import java.util.ArrayList;

public final class PasswordListAdapter extends BaseAdapter {
	
	Context context;
	ArrayList<TextFlagHolder> items;

	public PasswordListAdapter(Context context, ArrayList<TextFlagHolder> items){
		this.context = context;
		this.items = items;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		PasswordHolder holder;
		if (convertView == null) {
			holder = new PasswordHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_reclamation_password, null);
			holder.passwordText = (TextView) convertView.findViewById(R.id.reclamation_pwd);
			convertView.setTag(holder);
		}
		else{
			holder = (PasswordHolder) convertView.getTag();
		}
		// Numbering starts at one, so position 0 with text "abc" shows "1. abc".
		holder.passwordText.setText((position + 1) + ". " + items.get(position).text);
		// An enabled item is drawn at half opacity and any other at full. Both branches set alpha,
		// so a recycled row loses its earlier dimming.
		if (items.get(position).enabled) {
			convertView.setAlpha(0.5f);
		}
		else{
			convertView.setAlpha(1.0f);
		}
		return convertView;
	}
	
}
