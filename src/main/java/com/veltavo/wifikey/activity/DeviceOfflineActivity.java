/*
 * Lists the offline devices stored for the network named by the intent's ssid extra, with an ad
 * shown alongside them. onCreate reads the device rows from DeviceDatabase once and hands them to
 * OfflineAdapter. It then configures AdManager2 with the screen width, layouts and a callback
 * before calling initAd. onResume refreshes that ad each time the activity returns, and onStart
 * and onStop together total how long the activity has been visible.
 */
package com.veltavo.wifikey.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ListView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.ads.AdCallback;
import com.veltavo.wifikey.ads.AdManager2;
import com.veltavo.wifikey.adapter.OfflineAdapter;
import com.veltavo.wifikey.db.DeviceDatabase;
import com.veltavo.wifikey.event.message.EventScanWifiDeviceUpdate;
import com.veltavo.wifikey.util.AdConfig;
import com.veltavo.wifikey.util.CommonUtils;
import com.veltavo.wifikey.view.ActionBar;

import java.util.List;

public class DeviceOfflineActivity extends BaseActivity{
    private OfflineAdapter adapter;
    private ListView listView;
    private String ssid;
    /**
     * Visible time in milliseconds, increased in each onStop by the time since the latest onStart.
     */
    long totalVisibleMillis = 0;
    /**
     * Wall-clock time recorded at the latest onStart.
     */
    long resumeTimeMillis = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_offline);
        CommonUtils.translucentStatusBar(this);
        ssid = getIntent().getStringExtra("ssid");
        listView = (ListView) findViewById(R.id.lv_offline);
        adapter = new OfflineAdapter(DeviceOfflineActivity.this, ssid);
        listView.setAdapter(adapter);

        ((ActionBar) findViewById(R.id.actionbar)).setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Rows are loaded only here, so later resumes refresh the ad but not the list.
        List<EventScanWifiDeviceUpdate.DeviceInfo> list  = DeviceDatabase.getInstance(this).queryDeviceInfoList(ssid, false);
        adapter.setData(list);
        adapter.notifyDataSetChanged();
        // The display width in pixels goes to AdConfig.setAdId along with the DEV_SCAN key.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        adHelper = new AdManager2();
        adHelper.context = this;
        adHelper.activity = this;
        // All layout and root-view fields are set before initAd runs.
        adHelper.showBigImage = false;
        AdConfig.setAdId(adHelper, "DEV_SCAN", screenWidth, true);
        adHelper.nativeLayoutRes = R.layout.facebook_listview_2lines_ad;
        adHelper.contentAdLayout = R.layout.admob_listview_ad_content;
        adHelper.installAdLayout = R.layout.admob_listview_ad_install;
        adHelper.rootView = findViewById(android.R.id.content);
        // Only a Facebook ad click does anything, by calling fbAdLog. Load and failure events are
        // ignored.
        adHelper.setCallback(new AdCallback() {
            @Override
            public void onFbFailed(int err) {

            }

            @Override
            public void onFbLoaded() {

            }

            @Override
            public void onFbClicked() {
                fbAdLog();
            }

            @Override
            public void onAdmobFailed(int err) {

            }

            @Override
            public void onAdmobLoaded() {

            }
        });
        adHelper.initAd();
    }

    private AdManager2 adHelper;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the adHelper built in onCreate, which the activity lifecycle runs before onResume.
        adHelper.refreshAd();
    }

    @Override
    protected void onStart() {
        super.onStart();
        resumeTimeMillis = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // For example, a start at 1000 and a stop at 4000 add 3000 ms to the total.
        totalVisibleMillis = totalVisibleMillis + System.currentTimeMillis() - resumeTimeMillis;
    }
}
