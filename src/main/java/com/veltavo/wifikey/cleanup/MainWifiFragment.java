/*
 * Main Wi-Fi screen fragment that shows whether Wi-Fi is on and, if it is, either a count of
 * nearby networks or details of the connected network taken from saved database records; it also
 * hosts a native ad. A broadcast receiver passes Wi-Fi intents to a WifiBroadcastHandler, which
 * calls back into the WifiStateListener methods here, and most of those callbacks call
 * refreshWifiState. That method reloads saved records into savedWifiConfigs, builds currentWifi
 * from the live connection plus the matching record, and then picks a panel. The open-Wi-Fi button
 * sets wifiOpening, which holds the switch view in its disabled state until a delayed runnable
 * clears the flag two seconds after Wi-Fi reports enabled.
 */
package com.veltavo.wifikey.cleanup;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.activity.ActivityNavigator;
import com.veltavo.wifikey.activity.MainActivity;
import com.veltavo.wifikey.ads.AdCallback;
import com.veltavo.wifikey.ads.AdManager2;
import com.veltavo.wifikey.ads.WifiApController;
import com.veltavo.wifikey.beans.OperationItem;
import com.veltavo.wifikey.beans.WifiInfo2;
import com.veltavo.wifikey.dialog.OperateListener;
import com.veltavo.wifikey.dialog.OkListener;
import com.veltavo.wifikey.dialog.OpenLocationDialog;
import com.veltavo.wifikey.greendao.DaoManager;
import com.veltavo.wifikey.greendao.entity.WifiRecord;
import com.veltavo.wifikey.greendao.gen.DaoSession;
import com.veltavo.wifikey.util.AdConfig;
import com.veltavo.wifikey.util.CommonUtils;
import com.veltavo.wifikey.util.Logger;
import com.veltavo.wifikey.util.NetworkUtils;
import com.veltavo.wifikey.util.WifiHelper;
import com.veltavo.wifikey.view.FontIconView;
import com.veltavo.wifikey.wifistate.WifiBroadcastHandler;
import com.veltavo.wifikey.wifistate.WifiStateListener;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.List;

public class MainWifiFragment extends Fragment implements WifiStateListener, OperateListener {
    View rootView;

    /**
     * 通过广播来管理wifi状态
     */
    WifiBroadcastHandler wifiStateManager;
    /**
     * 已连接wifi
     */
    WifiInfo2 currentWifi = null;

    /**
     * 已保存的wifi
     */
    private HashMap<String, WifiRecord> savedWifiConfigs;
    WifiHelper wifiHelper;
    WifiApController apManager;

    /**
     * 附近wifi个数
     */
    int nearbyWifiCount = 0;

    /**
     * 是否正在依次打开wifi 关闭热点
     */
    boolean wifiOpening = false;


    private AdManager2 adManager;

    /** 广播监听 */
    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Every intent that matches the filter from registerBroadcast goes to the handler,
            // which decides which listener callback to fire.
            wifiStateManager.handleEvent(intent);
        }
    };

    /**
     * Runs openWifiThread after a delay; onDestroy removes that pending post.
     */
    Handler handler = new Handler();

    //region all view
    View wifiEnabledView;
    View wifiDisabledView;
    View adContainerView;
    View connectedInfoView;
    TextView openWifiButton;
    TextView wifiNameText;
    FontIconView safeIcon;
    TextView safeCheckText;
    TextView speedCheckText;
    Button changeWifiButton;

    View nearbyWifiLayout;
    TextView nearbyWifiText;
    Button oneKeySearchButton;
    //endregion

    OpenLocationDialog searchDialog = null;

    /**
     * Order matters: the database map must be refreshed before loadCurrentWifi looks up the SSID,
     * and currentWifi must be set before a panel is chosen. Skipped until onCreateView has built
     * the views.
     */
    private void refreshWifiState() {
        if (rootView != null) {
            depthRefreshData();
            loadCurrentWifi();
            if (currentWifi == null) {
                showWifiPanel(0);
            } else {
                showWifiPanel(1);
                Logger.logDebug("wifi name", "wifi info : " + currentWifi.getSsid());
            }
        }
    }

    /**
     * 显示那个控制区域
     * 0 附近wifi列表
     * 1 wifi已经连接信息
     */
    private void showWifiPanel(int type) {
        // Recounted on every call, for both panel types, so toSearchActivity later sees the latest
        // count. Any type other than 0 or 1 only updates the count.
        nearbyWifiCount = getNearByWifiCount();
        if (type == 0) {
            nearbyWifiLayout.setVisibility(View.VISIBLE);
            connectedInfoView.setVisibility(View.GONE);

            if (nearbyWifiCount == 0) {
                nearbyWifiText.setText(getString(R.string.fragment_no_wifi_nearby));
            } else {
                // The count is passed as the format argument, for example 3 nearby SSIDs gives the
                // plural string filled with 3.
                nearbyWifiText.setText(getString(R.string.fragment_nearby_wifi_many, nearbyWifiCount));
            }

        } else if (type == 1) {
            nearbyWifiLayout.setVisibility(View.GONE);
            connectedInfoView.setVisibility(View.VISIBLE);
            // Fills the connected panel's name, shield icon, safety and speed texts from
            // currentWifi.
            setTitleStateDetail();
        }
    }

    private void loadCurrentWifi() {
        if (getActivity() != null) {
            WifiInfo wifiInfo = wifiHelper.getConnectionInfo();
            // Any of three cases means no connection: no info, an SSID that is empty once cleaned,
            // or an active network that NetworkUtils does not report as Wi-Fi.
            if (wifiInfo == null || WifiHelper.removeQuotedAndValidString(wifiInfo.getSSID()).isEmpty() || !NetworkUtils.isWifi(getActivity())) {
                currentWifi = null;
            } else {
                currentWifi = new WifiInfo2();
                String ssid = WifiHelper.removeQuotedAndValidString(wifiInfo.getSSID());

                // With no saved record, only SSID and BSSID are set and every other field keeps
                // WifiInfo2's default.
                WifiRecord wifiRecord = savedWifiConfigs.get(ssid);
                currentWifi.setSsid(ssid);
                currentWifi.setBssid(wifiInfo.getBSSID());
                if (wifiRecord != null) {
                    currentWifi.setHistorySpeed(wifiRecord.getHistorySpeed());
                    currentWifi.setHistorySpeedTime(wifiRecord.getHistorySpeedTime());
                    currentWifi.setSafeTestTime(wifiRecord.getSafeTestTime());
                    currentWifi.setSafeTestResult(wifiRecord.getSafeTestResult());
                    currentWifi.setPassWord(wifiRecord.getPassword());
                    currentWifi.setLongitude(wifiRecord.getLongitude());
                    currentWifi.setLatitude(wifiRecord.getLatitude());
                    currentWifi.setLastConnectTime(wifiRecord.getLastConnectTime());
                    currentWifi.setConnectTimes(wifiRecord.getConnectTimes());
                    // A null state or encryption mode in the record leaves WifiInfo2's existing
                    // value in place.
                    if (wifiRecord.getLastConnectState() != null) {
                        currentWifi.setLastConnectState(wifiRecord.getLastConnectState());
                    }
                    if (wifiRecord.getLastEncryptionMode() != null) {
                        currentWifi.setLastEncryptionMode(wifiRecord.getLastEncryptionMode());
                    }
                }
            }
        }
    }

    /**
     * 根据wifi开关设置wifi按钮状态
     */
    private void updateWifiSwitchView() {
        // Wi-Fi counts as on only when the system reports ENABLED and no open sequence is still
        // waiting on its two-second delay.
        if (wifiHelper.getWifiState() == WifiManager.WIFI_STATE_ENABLED && !wifiOpening) {
            wifiEnabledView.setVisibility(View.VISIBLE);
            wifiDisabledView.setVisibility(View.GONE);
        } else {
            wifiDisabledView.setVisibility(View.VISIBLE);
            wifiEnabledView.setVisibility(View.GONE);
        }
    }

    /**
     * @return MainActivity当前显示第一页时返回true，否则返回false
     */
    private boolean isFirstTab() {
        // Casts to MainActivity, so the fragment has to be hosted by that activity.
        if (getActivity() != null && !getActivity().isFinishing()) {
            MainActivity mainActivity = (MainActivity) getActivity();
            return mainActivity.currentPage == 0;
        }
        return false;
    }

    /**
     * 同步数据库里面wifi信息到内存里面
     */
    public void depthRefreshData() {
        // The clear runs first, so records deleted from the database do not linger. Needs an
        // attached activity for its application context.
        savedWifiConfigs.clear();
        DaoSession daoSession = DaoManager
                .createDaoSession(getActivity().getApplicationContext(), true);
        assert daoSession != null;
        List<WifiRecord> list = daoSession.getWifiConfigDao().queryBuilder().build()
                .list();
        for (WifiRecord wifiRecord : list) {
            // If several records share an SSID, the first one returned by the query is kept and
            // the others are ignored.
            if (savedWifiConfigs.get(wifiRecord.getSsid()) == null)
                savedWifiConfigs.put(wifiRecord.getSsid(), wifiRecord);
        }
    }

    /**
     * 获取附近wifi个数
     *
     * @return nearbyWireless count
     */
    public int getNearByWifiCount() {

        // Stays 0 when the helper returns no scan list.
        int count = 0;
        List<ScanResult> scanResults = wifiHelper.getWifiList();
        if (scanResults != null) {
            // Groups results by raw SSID so a network heard through several access points counts
            // once. Example: A at -60, A at -50, B at -70 gives map {A:-50, B:-70} and a count of
            // 2. Only the size is returned, so keeping the strongest entry does not change the
            // result.
            HashMap<String, ScanResult> wifiMap = new HashMap<>();
            for (ScanResult scanResult : scanResults) {
                if (!TextUtils.isEmpty(WifiHelper.convertToQuotedString(scanResult.SSID))) {
                    ScanResult strongest = wifiMap.get(scanResult.SSID);
                    if (strongest == null) {
                        wifiMap.put(scanResult.SSID, scanResult);
                    } else {
                        if (scanResult.level > strongest.level) {
                            wifiMap.put(scanResult.SSID, scanResult);
                        }
                    }
                }
            }
            count = wifiMap.size();
        }
        return count;
    }

    @Override
    public void onConnected(NetworkInfo networkInfo) {
        refreshWifiState();
    }

    @Override
    public void onConnecting() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views, listeners, receiver and ad are set up only on the first call; later calls return
        // the cached rootView, so none of it is repeated or registered twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_main, null);
            wifiEnabledView = rootView.findViewById(R.id.wifi_enabled_view);
            openWifiButton = (TextView) rootView.findViewById(R.id.open_wifi_button_wififragment);
            wifiDisabledView = rootView.findViewById(R.id.wifi_disabled_view);
            nearbyWifiText = (TextView) rootView.findViewById(R.id.wifi_nearby_text);
            oneKeySearchButton = (Button) rootView.findViewById(R.id.one_key_search);

            nearbyWifiLayout = rootView.findViewById(R.id.wifi_nearby_ll);
            connectedInfoView = rootView.findViewById(R.id.wifi_connected_info_ll);
            wifiNameText = (TextView) rootView.findViewById(R.id.wifi_name_text);
            safeIcon = (FontIconView) rootView.findViewById(R.id.header_safe_icon);
            safeCheckText = (TextView) rootView.findViewById(R.id.title_safe_check);
            speedCheckText = (TextView) rootView.findViewById(R.id.title_speed_check);
            changeWifiButton = (Button) rootView.findViewById(R.id.change_wifi);
            adContainerView = rootView.findViewById(R.id.ll_adview);


            apManager = new WifiApController(getActivity());
            wifiStateManager = new WifiBroadcastHandler(getActivity());

            // Both this button and changeWifiButton go through toSearchActivity, which uses the
            // stored nearby count to choose a dialog or the search screen.
            oneKeySearchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    FlurryAgent.logEvent("mainfragment-\u70b9\u51fb\u4e00\u952e\u67e5\u8be2");
                    toSearchActivity();

                }
            });

            wifiStateManager.setWifiStateListener(this);
            changeWifiButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    FlurryAgent.logEvent("mainfragment-\u70b9\u51fb\u5207\u6362\u7ebf\u8def");
                    toSearchActivity();
                }
            });
            openWifiButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Turns off the hotspot before enabling Wi-Fi, then sets wifiOpening so the
                    // view stays in the disabled state until onEnabled's delayed pass.
                    if (wifiHelper != null) {
                        apManager.closeWifiAp();
                        wifiHelper.openWifi();
                        openWifiButton.setText(getString(R.string.opening_wifi));
                        wifiOpening = true;
                        FlurryAgent.logEvent("mainfragment-\u70b9\u51fb\u6253\u5f00wifi");
                    }
                }
            });
            connectedInfoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    MainActivity mainActivity = (MainActivity) getActivity();
                    mainActivity.viewPager.setCurrentItem(1, true);
                }
            });
            // Created after the click listeners but before refreshWifiState, which needs both
            // wifiHelper and the map; the open-Wi-Fi click checks it for null.
            wifiHelper = new WifiHelper(getActivity());
            savedWifiConfigs = new HashMap<>();
            refreshWifiState();
            registerBroadcast();
            if (getActivity() != null && !getActivity().isFinishing()) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                adManager = new AdManager2();
                adManager.context = getActivity();
                adManager.activity = getActivity();
                adManager.showBigImage = true;
                adManager.showAdvertiser = true;
                //两侧是8dp
                adManager.horizontalMargin = 2 * getActivity().getResources().getDimensionPixelSize(R.dimen.dp8);
                int width = displayMetrics.widthPixels - adManager.horizontalMargin;
                AdConfig.setAdId(adManager, "WIFI_CONNECT", width, true);

                adManager.nativeLayoutRes = R.layout.facebook_test;
                adManager.contentAdLayout = R.layout.admob_card_native_ads_content;
                adManager.installAdLayout = R.layout.admob_card_native_ads_install;
                adManager.rootView = adContainerView;

                adManager.setCallback(new AdCallback() {
                    @Override
                    public final void onAdmobFailed(int errorCode) {
                        Logger.logError("WifiConnectFragment3", "onAdmobFailed = " + errorCode);
                    }

                    @Override
                    public final void onAdmobLoaded() {
                        Logger.logError("WifiConnectFragment3", "onAdmobLoaded");

                    }

                    @Override
                    public final void onFbFailed(int errorCode) {

                    }

                    @Override
                    public final void onFbLoaded() {
                        Logger.logError("WifiConnectFragment3", "onFbLoaded");

                    }

                });
                adManager.initAd();
            }
            // adManager stays null if the activity was missing or finishing, so no ad refresh
            // happens then.
            if (adManager != null)
                adManager.refreshAd();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending openWifiThread so it cannot call onEnabled after destruction.
        handler.removeCallbacks(openWifiThread);
        unregisterReceiver();
    }

    @Override
    public void onDisabled() {
        // Puts back the button label that the open-Wi-Fi click changed to its in-progress text.
        openWifiButton.setText(getString(R.string.open_wifi));
        updateWifiSwitchView();
        refreshWifiState();
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.onWifiDisabled();
    }

    @Override
    public void onDisabling() {
    }

    @Override
    public void onDisconnected() {
        refreshWifiState();
    }

    @Override
    public void onEnabled() {
        // While an open sequence is running, the first enabled event only schedules the delayed
        // pass. openWifiThread then clears the flag and calls this again, so MainActivity is told
        // once and the switch view changes only after the delay.
        if (wifiOpening) {
            wifiOpenControlThread();
        } else {
            MainActivity mainActivity = (MainActivity) getActivity();
            if (mainActivity != null)
                mainActivity.onWifiEnaled();
        }
        updateWifiSwitchView();
        // Reloads the connection only; the panel is redrawn later by the callbacks that call
        // refreshWifiState.
        loadCurrentWifi();
    }

    @Override
    public void onEnabling() {
    }

    /**
     * Does the same refresh as onResume, but without the first-tab check that onResume applies to
     * the whole refresh.
     */
    public void onFragmentSlideActive() {
        updateAD();
        refreshWifiState();
        FlurryAgent.logEvent("显示-主fragment页");
    }

    @Override
    public void onObtainAddress() {
    }

    @Override
    public void onOperateClick(OperationItem item, WifiInfo2 wifiInfo2) {

    }

    @Override
    public void onPasswordError() {
        refreshWifiState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only refreshes when the main tab is on screen; onFragmentSlideActive covers the case of
        // switching to this tab.
        if (isFirstTab()) {
            updateAD();
            refreshWifiState();
            FlurryAgent.logEvent("显示-主fragment页");
        }
    }

    @Override
    public void onScanResultAvailable() {
        refreshWifiState();
    }

    @Override
    public void onScanning() {
    }

    @Override
    public void onUnknown() {
    }

    public void registerBroadcast() {
        // Starts empty; the handler adds the actions it wants to receive before the receiver is
        // registered.
        IntentFilter intentFilter = new IntentFilter();
        wifiStateManager.registerBroadcast(intentFilter);

        try {
            getActivity().registerReceiver(wifiReceiver, intentFilter);
        } catch (Exception ignored) {
        }
    }


    public void setTitleStateDetail() {
        if (currentWifi != null) {
            Context context = getActivity();
            String ssid = WifiHelper.convertValidString(currentWifi.getSsid());

           String  fontNumber;
           String speedText = "N/A";
            String safeState = "N/A";
            // Results 0 and any value outside 1 to 5 keep the "N/A" text.
            switch (currentWifi.getSafeTestResult()) {
                case 0:
                    break;
                case 1:
                    safeState = context.getString(R.string.wifi_not_encryption);
                    break;
                case 2:
                    safeState =context.getString(R.string.dns_hijacking);
                    break;
                case 3:
                    safeState = context.getString(R.string.arp_attack);
                    break;
                case 4:
                    safeState = context.getString(R.string.ssl_hijacking);
                    break;
                case 5:
                    safeState = context.getString(R.string.wifi_safe);
                    break;
            }

            // A stored speed of 0 is taken to mean never measured and shows "N/A".
            if (currentWifi.getHistorySpeed() != 0) {
                speedText = context.getString(R.string.speed) + (CommonUtils.formatSpeed(currentWifi.getHistorySpeed()));
            }
            int color ;
            // Only result 5 gets the safe shield in the main color; every other value, 0 included,
            // gets the attention shield in yellow.
            if (currentWifi.getSafeTestResult() == 5) {
                fontNumber =context.getString(R.string.icon_safe_sheild);
                color =context.getResources().getColor(R.color.main_btn);
            } else {
                fontNumber =context.getString(R.string.icon_attention_sheild);
                color = context.getResources().getColor(R.color.button_yellow_color2);
            }

            ssid = WifiHelper.removeQuotedString(ssid);
            // If the SSID is empty after quotes are stripped, none of the panel views are changed
            // and earlier text stays.
            if (!ssid.isEmpty()) {
                wifiNameText.setText(ssid);
                safeIcon.setText(fontNumber);
                safeIcon.setTextColor(color);
                Log.e("safe_state", safeState);
                safeCheckText.setText(safeState);
                speedCheckText.setText(speedText);
            }
        }
    }


    public void toSearchActivity() {
        // Uses the count from the last showWifiPanel call, so a stale zero can show the dialog
        // even if networks have since appeared.
        if (nearbyWifiCount == 0) {
            // The dialog is built once and then reused; its OK action opens the map screen.
            if (searchDialog == null) {
                FlurryAgent.logEvent("mainfragment-附近没有查到wifi");
                searchDialog = new OpenLocationDialog(getActivity(), 2);
                searchDialog.setOnOkListener(new OkListener() {
                    @Override
                    public void onOkClick() {
                        ActivityNavigator.toMap(getActivity());
                    }
                });
            }
            if (!searchDialog.isShowing()) {
                searchDialog.show();
            }
        } else {
            ActivityNavigator.toSearchActivity(getActivity());
        }
    }


    public void unregisterReceiver() {
        Activity activity = getActivity();
        // After the first call wifiReceiver is null, so later calls do nothing.
        if (activity != null && wifiReceiver != null) {
            activity.unregisterReceiver(wifiReceiver);
            wifiReceiver = null;
        }
    }

    public void updateAD() {
        // Only refreshes while the main tab is showing and the ad manager was created.
        if (adManager != null && isFirstTab()) {
            adManager.refreshAd();
        }
    }

    /**
     * Used as a Runnable posted to the handler and never started as a thread; it ends the open
     * sequence and runs onEnabled's normal path.
     */
    Thread openWifiThread = new Thread(new Runnable() {
        @Override
        public final void run() {
            wifiOpening = false;
            onEnabled();
        }
    });

    /**
     * 开启wifi后，等待2秒再处理wifi已打开的状态
     */
    public void wifiOpenControlThread() {
        // Removing first means repeated enabled events restart the two-second wait, so only one
        // delayed pass runs.
        handler.removeCallbacks(openWifiThread);
        handler.postDelayed(openWifiThread, 2 * 1000);
    }
}
