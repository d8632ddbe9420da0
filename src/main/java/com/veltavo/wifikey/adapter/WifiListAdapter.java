/*
 * Lists Wi-Fi networks with a show-more/show-less toggle that limits a collapsed list to the first
 * collapseLimit entries. setData replaces the contents, getCount decides how many rows the list
 * sees and refreshes the toggle's visibility and text, and the toggle's click flips the expanded
 * state and asks for a redraw. getView binds each row's name, signal icon and a status icon or
 * spinner chosen from the network's status and key status.
 */
package com.veltavo.wifikey.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.beans.WifiInfo2;
import com.veltavo.wifikey.util.CommonUtils;
import com.veltavo.wifikey.util.DisplayUtils;
import com.veltavo.wifikey.view.RedTipFontIconView;
import com.veltavo.wifikey.view.WifiIconView;

import java.util.ArrayList;
import java.util.List;

public final class WifiListAdapter extends BaseAdapter {
    /**
     * Rows shown while collapsed; shared by every instance.
     */
    private static int collapseLimit = 3;
    private final List<WifiInfo2> wifiList = new ArrayList<>();
    private Context context;
    boolean expanded = false;
    /**
     * lastCount -1 and lastExpanded true never match the starting state, so the first getCount
     * always sets up the toggle.
     */
    private int lastCount = -1;
    private boolean lastExpanded = true;
    private final TextView toggleView;

    public WifiListAdapter(Context context, TextView textView) {
        this.context = context;
        toggleView = textView;
        toggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The redraw calls getCount again, which updates the toggle text to match the new
                // state.
                expanded = !expanded;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public final int getCount() {
        int count;
        if (wifiList == null) {
            count = 0;
        } else {
            count = wifiList.size();
        }
        // Refresh the toggle only when the expanded state or the item count changed
        if (lastExpanded != expanded || lastCount != count) {
            lastCount = count;
            lastExpanded = expanded;
            // With 5 networks collapsed, the toggle shows show_more and getCount returns 3; with 3
            // or fewer the toggle is hidden and all are shown.
            if (count <= collapseLimit) {
                toggleView.setVisibility(View.GONE);
            } else {
                toggleView.setVisibility(View.VISIBLE);
                toggleView.setText(expanded ? R.string.show_less : R.string.show_more);
            }
        }
        // A collapsed list shows at most collapseLimit items
        return (expanded || count < collapseLimit) ? count : collapseLimit;
    }

    @Override
    public final WifiInfo2 getItem(int i) {
        // Returns null for positions outside the list instead of throwing.
        return (i < 0 || i >= wifiList.size()) ? null : wifiList.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        WifiViewHolder wifiViewHolder;
        WifiInfo2 wifiInfo2 = wifiList.get(position);
        if (view == null) {
            wifiViewHolder = new WifiViewHolder(this);
            view = LayoutInflater.from(context).inflate(R.layout.item_wifi_connect, null);
            wifiViewHolder.nameText = (TextView) view.findViewById(R.id.wifi_name);
            wifiViewHolder.wifiIcon = (WifiIconView) view.findViewById(R.id.wifi_icon);
            wifiViewHolder.itemLayout = (LinearLayout) view.findViewById(R.id.item_linearLayout);
            wifiViewHolder.detailIcon = (RedTipFontIconView) view.findViewById(R.id.wifi_detail);
            wifiViewHolder.progressBar = (ProgressBar) view.findViewById(R.id.connecting_progressBar);
            view.setTag(wifiViewHolder);
        } else {
            wifiViewHolder = (WifiViewHolder) view.getTag();
        }
        // Status 1 or 2 hides spinner and detail icon, 3 or 4 shows a key-colored hook, 5 shows
        // the spinner.
        switch (wifiInfo2.getStatus()) {
            case 1:
            case 2:
                wifiViewHolder.progressBar.setVisibility(View.GONE);
                wifiViewHolder.detailIcon.setVisibility(View.GONE);
                break;
            case 3:
            case 4:
                wifiViewHolder.progressBar.setVisibility(View.GONE);
                wifiViewHolder.detailIcon.setVisibility(View.VISIBLE);
                wifiViewHolder.detailIcon.setText(R.string.icon_hook);
                wifiViewHolder.detailIcon.setTextColor(context.getResources().getColor(R.color.key_color));
                break;
            case 5:
                wifiViewHolder.progressBar.setVisibility(View.VISIBLE);
                wifiViewHolder.detailIcon.setVisibility(View.GONE);
                break;
        }
        // Applied after status, so key status 2, 5 or 6 overrides it: 2 and 6 show the key-connect
        // icon, 5 the password-box icon.
        switch (wifiInfo2.getKeystatus()) {
            case 2:
                wifiViewHolder.progressBar.setVisibility(View.GONE);
                wifiViewHolder.detailIcon.setVisibility(View.VISIBLE);
                wifiViewHolder.detailIcon.setText(R.string.icon_key_connect);
                wifiViewHolder.detailIcon.setTextColor(context.getResources().getColor(R.color.key_color));
                break;
            case 5:
                wifiViewHolder.progressBar.setVisibility(View.GONE);
                wifiViewHolder.detailIcon.setVisibility(View.VISIBLE);
                wifiViewHolder.detailIcon.setText(R.string.icon_password_box);
                wifiViewHolder.detailIcon.setTextColor(context.getResources().getColor(R.color.key_color));
                break;
            case 6:
                wifiViewHolder.progressBar.setVisibility(View.GONE);
                wifiViewHolder.detailIcon.setVisibility(View.VISIBLE);
                wifiViewHolder.detailIcon.setText(R.string.icon_key_connect);
                wifiViewHolder.detailIcon.setTextColor(context.getResources().getColor(R.color.key_color));
                break;
        }
        wifiViewHolder.itemLayout.setVisibility(View.VISIBLE);
        wifiViewHolder.wifiIcon.setStyle(wifiInfo2.getType());
        wifiViewHolder.wifiIcon.setLevel(DisplayUtils.levelPercentAndSingleImprove(wifiInfo2.getLevel()));
        wifiViewHolder.nameText.setText(wifiInfo2.getSsid());
        String safetyText = "";
        // Maps safety results 1 to 5 to their labels; any other value leaves the text empty.
        switch (wifiInfo2.getSafeTestResult()) {
            case 1:
                safetyText = context.getString(R.string.wifi_not_encryption);
                break;
            case 2:
                safetyText = context.getString(R.string.dns_hijacking);
                break;
            case 3:
                safetyText = context.getString(R.string.arp_attack);
                break;
            case 4:
                safetyText = context.getString(R.string.ssl_hijacking);
                break;
            case 5:
                safetyText = context.getString(R.string.wifi_safe);
                break;
        }
        if (wifiInfo2.getHistorySpeed().longValue() != 0) {
            if (TextUtils.isEmpty(safetyText)) {
                new StringBuilder().append(context.getString(R.string.speed)).append(CommonUtils.formatSpeed(wifiInfo2.getHistorySpeed().longValue()));
            } else {
                new StringBuilder().append(safetyText).append(", ").append(context.getString(R.string.speed)).append(CommonUtils.formatSpeed(wifiInfo2.getHistorySpeed().longValue()));
            }
        }
        wifiViewHolder.detailIcon.setClickable(false);
        return view;
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list are
     * not seen; null empties it, and the caller must call notifyDataSetChanged to redraw.
     */
    public final void setData(List<WifiInfo2> list) {
        wifiList.clear();
        if (list != null) {
            wifiList.addAll(list);
        }
    }
}
