/*
 * Caches the name, signal icon, row layout, detail icon and spinner of one WifiListAdapter row;
 * getView creates it once per inflated view and reads it back from the view tag.
 */
package com.veltavo.wifikey.adapter;

import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltavo.wifikey.view.RedTipFontIconView;
import com.veltavo.wifikey.view.WifiIconView;

public final class WifiViewHolder {
    final WifiListAdapter adapter;
    RedTipFontIconView detailIcon;
    LinearLayout itemLayout;
    TextView nameText;
    ProgressBar progressBar;
    WifiIconView wifiIcon;

    public WifiViewHolder(WifiListAdapter wifiListAdapter) {
        adapter = wifiListAdapter;
    }
}
