/*
 * Caches one language row's name text and check icon, and shows or hides the icon based on a
 * locale comparison.
 */
package com.veltavo.wifikey.adapter;

import android.view.View;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.beans.LanguageItem;
import com.veltavo.wifikey.view.FontIconView;

/**
 * 语言列表item视图
 */
final class LanguageViewHolder {
	final LanguageAdapter adapter;
	TextView languageNameView;
	FontIconView stateIcon;

	public LanguageViewHolder(LanguageAdapter adapter, View convertView) {
		this.adapter = adapter;
		languageNameView = (TextView) convertView.findViewById(R.id.tv_language);
		stateIcon = (FontIconView) convertView.findViewById(R.id.language_state);
	}

	/**
	 * 填充item的视图
	 */
	public void fillView(LanguageItem item, String curLocale) {
		// Only the locale is lowercased, so short names must be lowercase to match: "en_US"
		// becomes "en_us", which matches "us" but not "US". INVISIBLE keeps the icon's space so
		// the names stay aligned.
		if (curLocale.toLowerCase().endsWith(item.getShortName())) {
			stateIcon.setVisibility(View.VISIBLE);
		} else {
			stateIcon.setVisibility(View.INVISIBLE);
		}
		languageNameView.setText(item.getLanguageName());
	}
}
