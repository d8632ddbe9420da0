/*
 * Tools menu page with four items; each tap opens a different screen through ActivityNavigator and
 * logs an analytics event for that item.
 */
package com.veltavo.wifikey.cleanup;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.activity.ActivityNavigator;
import com.flurry.android.FlurryAgent;

/**
 * 工具箱
 */
public final class ToolsFragment extends Fragment implements View.OnClickListener {
    /**
     * Cached so that the view is inflated and wired only once; later onCreateView calls return it
     * unchanged.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tools, null);

            // Every item uses this fragment as its click listener, and onClick tells the items
            // apart by view id.
            View speedProtectItem = rootView.findViewById(R.id.tools_item_speed_protect);
            speedProtectItem.setOnClickListener(this);

            View cpuItem = rootView.findViewById(R.id.tools_item_cpu);
            cpuItem.setOnClickListener(this);

            View spyItem = rootView.findViewById(R.id.tools_item_spy);
            spyItem.setOnClickListener(this);

            View hotspotItem = rootView.findViewById(R.id.tools_item_hotspot);
            hotspotItem.setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Each case maps one item id to one navigator call and one event; the spy item logs before
        // navigating and the others after. Any other id does nothing.
        switch (v.getId()) {
            case R.id.tools_item_spy:
                FlurryAgent.logEvent("工具-蹭网检测点击");
                // 跳转到蹭网检测
                ActivityNavigator.toDevices(getActivity());
                break;
            case R.id.tools_item_speed_protect:
                // 跳转到网速保护
                ActivityNavigator.toNetworkSpeed(getActivity());
                FlurryAgent.logEvent("工具-网速保护点击");
                break;
            case R.id.tools_item_cpu:
                //跳转到实时进程信息
                ActivityNavigator.toProcessInfoActvivty(getActivity());
                FlurryAgent.logEvent("工具-实时进程信息点击");
                break;
            case R.id.tools_item_hotspot:
                // 跳转个人热点
                ActivityNavigator.toPortableHotspot(getActivity());
                FlurryAgent.logEvent("工具-个人热点点击");
                break;
        }
    }


}
