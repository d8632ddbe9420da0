package com.veltavo.wifikey.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veltavo.wifikey.R;

/**
 * Footer of the Wi-Fi list: the show-more toggle (its text, visibility and click belong to
 * WifiListAdapter), a "no Wi-Fi nearby" block with a refresh button, and the ad container.
 */
public final class WifiEmptyView {
    public View footerView;
    public TextView adapterHelper;
    public View adContainer;
    private View moreView;
    private View noWifiView;
    private RefreshListener refreshListener;

    public WifiEmptyView(Activity activity) {
        footerView = LayoutInflater.from(activity).inflate(R.layout.footer_wifilist_result, null);
        moreView = footerView.findViewById(R.id.wifi_list_more_view);
        adapterHelper = (TextView) footerView.findViewById(R.id.wifi_list_toggle);
        noWifiView = footerView.findViewById(R.id.no_wifi_nearby_view);
        adContainer = footerView.findViewById(R.id.wifi_list_ad_container);
        footerView.findViewById(R.id.no_wifi_refresh_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refreshListener != null) {
                    refreshListener.onRefreshClick();
                }
            }
        });
    }

    public void showNoneWifiNearByView() {
        moreView.setVisibility(View.GONE);
        noWifiView.setVisibility(View.VISIBLE);
    }

    public void showShowMoreView() {
        noWifiView.setVisibility(View.GONE);
        moreView.setVisibility(View.VISIBLE);
    }

    public void setOnNoWifiClickListener(RefreshListener listener) {
        this.refreshListener = listener;
    }
}
