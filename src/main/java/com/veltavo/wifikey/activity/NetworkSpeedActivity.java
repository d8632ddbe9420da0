/*
 * Shows the device's live download and upload speed, the running apps that use the network, a
 * switch for network protection and a native ad. onCreate wires the views, the ad manager and the
 * event bus, then shows the current connection. onResume starts a SpeedSamplingThread when none is
 * alive. refreshRunningApps rebuilds runningAppList from installed packages that match a running
 * process or service, and refreshAppList updates the total speeds after each sampling round. The
 * protect status is stored in SettingsPrefs and shown through protectState 0–3; turning it on may
 * first send the user through a usage-access guide dialog and the system settings.
 */
package com.veltavo.wifikey.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.adapter.NetworkSpeedAdapter;
import com.veltavo.wifikey.ads.AdCallback;
import com.veltavo.wifikey.ads.AdManager2;
import com.veltavo.wifikey.ads.NetworkBlocker;
import com.veltavo.wifikey.ads.SettingsPrefs;
import com.veltavo.wifikey.beans.AppInfo;
import com.veltavo.wifikey.dialog.AppDetailDialog;
import com.veltavo.wifikey.dialog.IgnoreClickListener;
import com.veltavo.wifikey.dialog.PcGuidDialog;
import com.veltavo.wifikey.dialog.StatisticsGuideDialog;
import com.veltavo.wifikey.dialog.StatisticsGuideListener;
import com.veltavo.wifikey.event.message.EventConnectionTypeChanged;
import com.veltavo.wifikey.event.message.EventNetworkProtectingChanged;
import com.veltavo.wifikey.service.PowerAccessibilityService;
import com.veltavo.wifikey.util.AdConfig;
import com.veltavo.wifikey.util.CommonUtils;
import com.veltavo.wifikey.util.DisplayUtils;
import com.veltavo.wifikey.util.DisplayUtils2;
import com.veltavo.wifikey.util.FileSizeUtils;
import com.veltavo.wifikey.util.IgnoreListConfig;
import com.veltavo.wifikey.util.LanguageManager;
import com.veltavo.wifikey.util.WhiteListUtils;
import com.veltavo.wifikey.util.NetworkUtils;
import com.veltavo.wifikey.view.ActionBar;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * As View.OnClickListener it handles the protect button and the menu icon; as IgnoreClickListener
 * it gets the ignore-button clicks from AppDetailDialog.
 */
public class NetworkSpeedActivity extends BaseActivity implements View.OnClickListener, IgnoreClickListener {

    /**
     * Its visibility also marks whether the first sampling round is still pending: refreshAppList
     * checks for VISIBLE and hides it.
     */
    TextView gettingSpeedText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_speed);
        CommonUtils.translucentStatusBar(this);
        packageManager = getPackageManager();
        wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        networkNameView = (TextView) findViewById(R.id.network_name);
        downloadSpeedView = (TextView) findViewById(R.id.network_speed_num);
        uploadSpeedView = (TextView) findViewById(R.id.network_upload_speed_num);
        listView = (ListView) findViewById(R.id.listview);
        stateText = (TextView) findViewById(R.id.state_text);
        protectButton = (Button) findViewById(R.id.btn_speed_protect);
        progressBar = (ProgressBar) findViewById(R.id.title_progressBar);
        gettingSpeedText = (TextView) findViewById(R.id.getting_speed);
        adLayout = findViewById(R.id.ll_adview);
        operateLayout = findViewById(R.id.rl_operate);
        menuIcon = findViewById(R.id.font_icon_menu);
        handler = new Handler();
        // Passed to FileSizeUtils.getRxBytesManual and getTxBytesManual for every app built in
        // refreshRunningApps.
        isSupported = SettingsPrefs.getInstance(this).getIsSupport();
        // The localized zero value with the byte unit; refreshAppList's speed update uses it as
        // the fallback text when formatting the first app's speed.
        zeroSpeedText = getResources().getString(R.string.fileSizeSuffix, DisplayUtils.formatNumber(this, 0.0f),
                getString(R.string.byteShort));
        appList = new ArrayList<>();
        runningAppList = new ArrayList<>();
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // The adapter is given appList itself, so changes to that list appear after
        // notifyDataSetChanged without handing the adapter a new list.
        appAdapter = new NetworkSpeedAdapter(this, appList);
        listView.setAdapter(appAdapter);
        // Until the first sampling round only the loading text shows; refreshAppList later hides
        // it and shows the ad and operate areas.
        gettingSpeedText.setVisibility(View.VISIBLE);
        adLayout.setVisibility(View.GONE);
        operateLayout.setVisibility(View.GONE);
        // Maps the stored flag straight to a settled state (0 on, 2 off), skipping the timed
        // transitional states 1 and 3.
        setProtectState(SettingsPrefs.getInstance(this).isNetworkProtectEnabled(this) ? 0 : 2);
        // Starts both readouts at a formatted zero before any sample exists.
        showSpeed(0, downloadSpeedView, true);
        showSpeed(0, uploadSpeedView, false);
        stateText.setVisibility(View.VISIBLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Ignores positions beyond the list, since appList can shrink between layout and
                // click.
                if (position < appList.size()) {
                    // One dialog is created and then reused; on later clicks it is dismissed if
                    // showing, refilled with the tapped app and shown again.
                    if (appDetailDialog == null) {
                        appDetailDialog = new AppDetailDialog(NetworkSpeedActivity.this, appList.get(position));
                        appDetailDialog.setIgnoreButtonClickListener(NetworkSpeedActivity.this);
                        appDetailDialog.show();
                    } else {
                        if (appDetailDialog.isShowing()) {
                            appDetailDialog.dismiss();
                        }
                        appDetailDialog.initData(appList.get(position));
                        appDetailDialog.show();
                    }
                }
            }
        });
        protectButton.setOnClickListener(this);
        menuIcon.setOnClickListener(this);
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        adManager = new AdManager2();
        adManager.horizontalMargin = getResources().getDimensionPixelSize(R.dimen.dp32);
        adManager.context = this;
        adManager.activity = this;
        adManager.showBigImage = true;
        // Ad width is the screen width minus the dp32 margin; for example 1080 px wide at 3x
        // density gives 1080 − 96 = 984 px.
        int adWidth = metrics.widthPixels - adManager.horizontalMargin;
        // Sets the ad ids for the "SPEED_PROTECT" placement with the width computed above.
        AdConfig.setAdId(adManager, "SPEED_PROTECT", adWidth, true);
        adManager.nativeLayoutRes = R.layout.facebook_speed_protect_native_ads;
        adManager.contentAdLayout = R.layout.admob_speed_protect_native_ads_content;
        adManager.installAdLayout = R.layout.admob_speed_protect_native_ads_install;
        adManager.rootView = adLayout;
        adManager.setCallback(new AdCallback() {
            @Override
            public void onAdmobFailed(int errorCode) {
            }

            @Override
            public void onAdmobLoaded() {
            }

            @Override
            public void onFbLoaded() {
                FlurryAgent.logEvent("实时网速页面--FB加载");
            }

            @Override
            public void onFbClicked() {
                FlurryAgent.logEvent("实时网速页面--FB点击");
                fbAdLog();
            }
        });
        // Called only after every field and the callback are set, so loading sees the full
        // configuration.
        adManager.initAd();
        // Registered before the sticky event is read, so later connection changes reach
        // onEventMainThread.
        registerEvent();
        // The sticky event holds the last posted connection change; without one, an event is built
        // from the current active network.
        EventConnectionTypeChanged stickyEvent = EventBus.getDefault().getStickyEvent(EventConnectionTypeChanged.class);
        if (stickyEvent == null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            stickyEvent = new EventConnectionTypeChanged(connectivityManager.getActiveNetworkInfo());
        }
        setNetworkState(stickyEvent.connectionType, stickyEvent.name);
        ActivityNavigator.showSplashActivity(getIntent(), this);
    }

    private TextView networkNameView;

    TextView downloadSpeedView, uploadSpeedView;

    ListView listView;

    /**
     * 更新网速
     *
     * @param speed         速度:byte
     * @param speedView     控件
     * @param isDownLoading true 代表下载；false 代表上传
     */
    final void showSpeed(long speed, TextView speedView, boolean isDownLoading) {
        // Gives a two-element array, value then unit; when null, a locale-formatted "0.0" with the
        // byte unit is used instead.
        String[] sp = FileSizeUtils.formatFileSizeValueSuffix(this, speed, true);
        if (null == sp) {
            sp = new String[]{String.format(LanguageManager.getLocale(this), "%.1f", 0f),
                    getString(R.string.byteShort)};
        }
        CharSequence upstart = "<font color='#FFE76A'>  ";
        CharSequence downstart = "<font color='#C4FF00'>  ";
        // Only the number is wrapped in a font tag, green-yellow for download and yellow for
        // upload; the string resource decides how the number and the unit are placed.
        CharSequence s = getString(R.string.fileSizeSuffix,
                (isDownLoading ? downstart : upstart) + sp[0] + "  </font>", sp[1]);
        // 拼接/s
        s = s + "/s";
        // Html.fromHtml turns the font tag into a colored span, so the unit and "/s" keep the
        // view's own color.
        s = Html.fromHtml(s.toString());
        speedView.setText(s);
    }

    Handler handler;

    boolean isResumed = false;
    private WifiManager wifiManager;

    String zeroSpeedText = "0";

    @Override
    public void onClickIgnoreButton() {
        // Forces a rebuild even when the process count is unchanged, so the ignore flags are read
        // again from the white list.
        refreshRunningApps(true);
    }

    /**
     * Runs on the main thread after each round of SpeedSamplingThread, once appList holds the new
     * top apps: the total speed, with the part the apps do not account for given to the first.
     */
    final void refreshAppList() {
        updateTotalSpeed();
        // Runs once, on the first round. It swaps the "getting speed" text for the ad area and, on
        // API 21+ where a usage access settings page exists, the operate area.
        if (gettingSpeedText.getVisibility() == View.VISIBLE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                operateLayout.setVisibility(WhiteListUtils
                        .hasUsageAccessSetting(NetworkSpeedActivity.this) ? View.VISIBLE
                        : View.GONE);
            } else {
                operateLayout.setVisibility(View.GONE);
            }
            adLayout.setVisibility(View.VISIBLE);
            gettingSpeedText.setVisibility(View.GONE);
        }
    }

    private SpeedSamplingThread speedThread;

    private View menuIcon;

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        // A thread is started only if none is alive. If the activity resumes within the thread's
        // sleep, the old thread keeps running, because isResumed is true again.
        if (null == speedThread || !speedThread.isAlive()) {
            speedThread = new SpeedSamplingThread(this, (byte) 0);
            speedThread.start();
        }
        // The ad is refreshed on every resume, not only on the first one.
        adManager.refreshAd();
        FlurryAgent.logEvent("实时网速页面");
        // The entry source comes from BaseActivity; toolbar and lock-screen entries get an extra
        // event.
        if (isEnterToolsbar()) {
            FlurryAgent.logEvent("实时网速页面--工具栏");
        }

        if (isEnterSmartLock()) {
            FlurryAgent.logEvent("实时网速页面--锁屏");
        }
    }

    /**
     * Time of the last TCP connection reload; refreshRunningApps uses it to reload at most once
     * every 10 seconds.
     */
    long lastRefreshTime = 0;

    /** 1 - 开启中；3 - 关闭中；0 - 开启完成；2 - 关闭完成 */
    int protectState = 0;

    /**
     * States 1 and 3 make the button unclickable and show the progress bar, so taps are ignored
     * during the delay in setNetworkProtecting; 0 and 2 make it clickable again and update the
     * state text. State 3 leaves the menu icon as it was. Any other value is stored but changes
     * nothing on screen.
     */
    private void setProtectState(int state) {
        this.protectState = state;
        switch (state) {
            case 1:
                protectButton.setText(R.string.opening_protect);
                protectButton.setBackgroundResource(R.drawable.shape_gray2_bg);
                progressBar.setVisibility(View.VISIBLE);
                menuIcon.setVisibility(View.GONE);
                protectButton.setClickable(false);
                break;
            case 3:
                protectButton.setText(R.string.closing_protect);
                protectButton.setBackgroundResource(R.drawable.shape_gray2_bg);
                progressBar.setVisibility(View.VISIBLE);
                protectButton.setClickable(false);
                break;
            case 0:
                progressBar.setVisibility(View.GONE);
                menuIcon.setVisibility(View.VISIBLE);
                protectButton.setText(R.string.view_protect);
                protectButton.setBackgroundResource(R.drawable.selector_btn_main);
                protectButton.setClickable(true);
                updateStateText(true);
                break;
            case 2:
                protectButton.setText(R.string.open_protect);
                protectButton.setBackgroundResource(R.drawable.selector_btn_yellow);
                progressBar.setVisibility(View.GONE);
                menuIcon.setVisibility(View.GONE);
                protectButton.setClickable(true);
                updateStateText(false);
                break;
            default:
        }
    }

    /**
     * The new status is saved and the event is posted at once; only the button waits. For example,
     * enabling shows state 1 now and state 0 after 1000 ms, and disabling shows state 3 and then
     * state 2 after 500 ms.
     */
    private void setNetworkProtecting(final boolean isStart) {
        SettingsPrefs.getInstance(this).setNetworkProtectStatus(isStart);
        setProtectState(isStart ? 1 : 3);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setProtectState(isStart ? 0 : 2);
            }
        }, isStart ? 1000 : 500);
        EventBus.getDefault().post(new EventNetworkProtectingChanged(isStart));
    }

    PopupWindow popupWindow = null;

    int popupOffsetX, popupOffsetY;

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_speed_protect:
                // Only states 2 (off) and 0 (on) act; in states 1 and 3 the button is unclickable.
                if (protectState == 2) {
                    // The manufacturer goes under one of two keys depending on whether a usage
                    // access settings page exists; below API 21 the map stays empty.
                    Map<String, String> map = new HashMap<>();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (WhiteListUtils.hasUsageAccessSetting(this)) {
                            map.put("支持厂商", Build.MANUFACTURER);
                        } else {
                            map.put("不支持厂商", Build.MANUFACTURER);
                        }
                    }
                    FlurryAgent.logEvent("实时网速--点击打开保护按钮", map);
                    // The guide is shown when permission is missing and the device is either below
                    // API 21 or has a usage access page. When permission is granted, or the device
                    // is on API 21+ with no such page, protection turns on directly.
                    if (!WhiteListUtils.isUsageStatsPermissionGranted(this)
                            && (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || WhiteListUtils.hasUsageAccessSetting(this))) {
                        // Created once, with a listener that opens the system settings through
                        // showUsageAccessTip.
                        if (null == usageAccessDialog) {
                            usageAccessDialog = new StatisticsGuideDialog(this);
                            usageAccessDialog.setListener(new StatisticsGuideListener() {
                                @Override
                                public void opensystemsting() {
                                    showUsageAccessTip();
                                }
                            });
                        }
                        usageAccessDialog.show();
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            FlurryAgent.logEvent("实时网速--已授权");
                        setNetworkProtecting(true);
                    }

                } else if (protectState == 0) {
                    FlurryAgent.logEvent("实时网速--点击查看历史按钮");
                    ActivityNavigator.toCleanHistory(this);
                }
                break;
            case R.id.font_icon_menu:
                // The popup and its offsets are built once on the first menu tap and reused after
                // that.
                if (popupWindow == null) {
                    View popupView = LayoutInflater.from(this).inflate(R.layout.layout_lock_setting_window, null);
                    popupView.findViewById(R.id.tv_disable).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Skips the disable action once the activity is finishing, so no
                            // dismiss or state change runs on a closing screen.
                            if (!isFinishing()) {
                                popupWindow.dismiss();
                                FlurryAgent.logEvent("实时网速--点击关闭保护按钮");
                                setNetworkProtecting(false);
                            }
                        }
                    });

                    popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    popupWindow.setTouchable(true);
                    popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return false;
                            // 这里如果返回true的话，touch事件将被拦截
                            // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss

                        }
                    });
                    popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
                    // 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
                    popupWindow.setOutsideTouchable(true);
                    // Moves the popup 50 dp left and 20 dp up from the anchor's default drop-down
                    // spot.
                    popupOffsetX = -DisplayUtils2.dp2Px(50);
                    popupOffsetY = -DisplayUtils2.dp2Px(20);
                }
                // Avoids a second show call while the popup is already on screen.
                if (!popupWindow.isShowing()) {
                    popupWindow.showAsDropDown(v, popupOffsetX, popupOffsetY);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Protected text uses the download color and unprotected text uses the upload color.
     */
    private void updateStateText(boolean isEnable) {
        if (isEnable) {
            stateText.setText(R.string.tools_bar_protecting);
            stateText.setTextColor(getResources().getColor(R.color.now_speed_download));
        } else {
            stateText.setText(R.string.tools_bar_notprotected);
            stateText.setTextColor(getResources().getColor(R.color.now_speed_upload));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // After returning from request 4436, protection follows the permission check: on if
            // granted, else off, which also saves false and runs the closing transition.
            case 4436:
                FlurryAgent.onStartSession(getBaseContext());
                if (WhiteListUtils.isUsageStatsPermissionGranted(this)) {
                    FlurryAgent.logEvent("实时网速--授权成功");
                    setNetworkProtecting(true);
                } else {
                    FlurryAgent.logEvent("实时网速--授权失败");
                    setNetworkProtecting(false);
                }
                FlurryAgent.onEndSession(getBaseContext());
                break;
            case 100:
                // Request 100 forces a rebuild of the running app list whatever the process count.
                refreshRunningApps(true);
                break;
        }
    }

    private StatisticsGuideDialog usageAccessDialog;

    private TextView stateText;
    private Button protectButton;
    private ProgressBar progressBar;

    /**
     * 调起系统设置
     *
     * @return true if usage access setting page is shown successfully , else false
     */
    final boolean showUsageAccessTip() {
        // The returned flag reflects only whether the settings page started. The guide dialog is
        // built with the application context, and any exception from showing it is swallowed.
        boolean isStartSuccess = PowerAccessibilityService.showUsageAccessSettings(this);
        if (isStartSuccess) {
            try {
                PcGuidDialog.newInstance(getApplication()).show();
            } catch (Exception ignored) {
            }
        }
        return isStartSuccess;
    }

    /**
     * Synchronized on the activity, so two rebuilds of runningAppList never run at once. It also
     * re-marks ignore flags on appList and refreshes the adapter through handler.
     */
    final synchronized void refreshRunningApps(boolean refreshConnections) {
        List<ActivityManager.RunningAppProcessInfo> runningProcess = activityManager.getRunningAppProcesses();
        List<ActivityManager.RunningServiceInfo> runningService = activityManager.getRunningServices(500);
        // Runs when forced, or when both lists are non-null and their combined size changed; for
        // example 40 processes plus 12 services equal to a stored 52 skips the work.
        if (refreshConnections
                || ((runningProcess != null && runningService != null)
                && (runningProcess.size() + runningService.size() != lastProcessCount))) {
            AppInfo appInfo;
            long now = System.currentTimeMillis();
            // Throttles the TCP reload: calls at 0 s, 4 s and 11 s reload only at 0 s and 11 s.
            if(now - lastRefreshTime > 10000) {
                NetworkBlocker.getInstance(getApplicationContext()).reloadActiveTcpConnections();
                lastRefreshTime = now;
            }
            // The class lock serializes package queries across instances. On failure it returns
            // before lastProcessCount changes, so the next call tries again.
            synchronized (NetworkSpeedActivity.class) {
                try {
                    installedPackages = packageManager.getInstalledPackages(0);
                } catch (Exception e) {
                    return;
                }
            }
            // Entries already shown get their ignore flag reset from the current white list.
            Map<String, ?> whiteListAppIgnorePg = WhiteListUtils.getWhiteListAppIgnorePg(this);
            for (int i = 0; i < appList.size(); i++) {
                appInfo = appList.get(i);
                if (whiteListAppIgnorePg.containsKey(appInfo.getpName())) {
                    appInfo.setIgnoreApp(true);
                } else {
                    appInfo.setIgnoreApp(false);
                }
            }
            // notifyDataSetChanged is posted to the main thread through handler, as the adapter
            // must be told there.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    appAdapter.notifyDataSetChanged();
                }
            });

            // Stores 0 when either list is null, so a later call that gets both lists with a
            // non-zero total rebuilds.
            lastProcessCount = (runningProcess != null && runningService != null)
                    ? runningProcess.size() + runningService.size() : 0;
            runningAppList.clear();
            // Keyed by process name and by service package name; duplicate keys overwrite each
            // other, and only whether a key is present matters.
            Map<String, Object> runningProcessCache = new HashMap<>();
            if (null != runningProcess) {
                for (int i = 0; i < runningProcess.size(); i++) {
                    runningProcessCache.put(runningProcess.get(i).processName, runningProcess.get(i));
                }
            }
            if (null != runningService) {
                for (int i = 0; i < runningService.size(); i++) {
                    runningProcessCache.put(runningService.get(i).service.getPackageName(), runningService.get(i));
                }
            }
            boolean found;
            for (PackageInfo pinfo : installedPackages) {
                // A package counts as running only when a process name or a running service's
                // package equals its package name; a process with a suffixed name such as
                // "pkg:remote" does not match on its own.
                found = runningProcessCache.get(pinfo.packageName) != null;
                if (found) {
                    if(!IgnoreListConfig.IGNORED_PACKAGES.contains(pinfo.packageName)) {
                        appInfo = new AppInfo();
                        appInfo.setName(pinfo.applicationInfo.loadLabel(packageManager) + "");
                        appInfo.setVresion(pinfo.versionName);
                        appInfo.setDate(pinfo.firstInstallTime);
                        appInfo.setSystemApp((pinfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
                        appInfo.setpName(pinfo.packageName);
                        appInfo.setUid(pinfo.applicationInfo.uid);
                        // Stores the uid's cumulative received and sent bytes, with the time, as
                        // this app's baseline.
                        appInfo.setLastDownData(FileSizeUtils.getRxBytesManual(pinfo.applicationInfo.uid, isSupported));
                        appInfo.setLastUpData(FileSizeUtils.getTxBytesManual(pinfo.applicationInfo.uid, isSupported));
                        appInfo.setLastRefreshTime(System.currentTimeMillis());
                        appInfo.setTcpEstablishedCount(NetworkBlocker.getInstance(getApplicationContext())
                                .getTcpConnections(appInfo.getpName(), NetworkBlocker.STATUS_ESTABLISHED));
                        appInfo.setTcpListenCount(NetworkBlocker.getInstance(getApplicationContext())
                                .getTcpConnections(appInfo.getpName(), NetworkBlocker.STATUS_LISTEN));
                        if (whiteListAppIgnorePg.containsKey(pinfo.packageName)) {
                            appInfo.setIgnoreApp(true);
                        } else {
                            appInfo.setIgnoreApp(false);
                        }
                        // An app with traffic but no TCP entries gets one established connection;
                        // for example 2048 bytes and 0 connections gives a count of 1.
                        if (appInfo.getLastDownData() + appInfo.getLastUpData() > 0 && appInfo.getTcpEstablishedCount()
                                + appInfo.getTcpListenCount() <= 0) {
                            appInfo.setTcpEstablishedCount(1);
                        }
                        // Only runningAppList is filled here; appList, which the adapter shows, is
                        // not touched.
                        runningAppList.add(appInfo);
                    }
                }
            }
        }
    }

    /**
     * 根据系统总流量计算总网速，超出各应用网速之和的部分计入第一个应用
     */
    private void updateTotalSpeed() {
        // Total speed is the change in the device-wide byte counters over the time since the last
        // call, in bytes per second.
        long totalTxBytes = TrafficStats.getTotalTxBytes();
        long totalRxBytes = TrafficStats.getTotalRxBytes();
        long interval = System.currentTimeMillis() - lastTimeMillis;
        // When no time has passed, nothing is shown or updated and the baselines stay as they are.
        if (interval != 0) {
            // For example 300,000 new bytes over 1500 ms gives 300,000 × 1000 / 1500 = 200,000
            // bytes/s.
            long downSpeed = (totalRxBytes - lastRxBytes) * 1000 / interval;
            // When the total is above lastDownSpeed, the difference is added to the first app. For
            // example, a total of 200,000 and lastDownSpeed of 150,000 adds 50,000 to it.
            if (downSpeed > lastDownSpeed) {
                if (appList.size() > 0) {
                    AppInfo first = appList.get(0);
                    first.setDownSpeedLong(first.getDownSpeedLong() + downSpeed - lastDownSpeed);
                    first.setDownSpeed(FileSizeUtils.formatFileSize(this, first.getDownSpeedLong(), zeroSpeedText)
                            + "/s");
                }
                showSpeed(downSpeed, downloadSpeedView, true);
            } else {
                // When the total is not larger, including a negative value after a counter reset,
                // the readout shows lastDownSpeed instead, so it never falls below that value.
                showSpeed(lastDownSpeed, downloadSpeedView, true);
            }
            long upSpeed = (totalTxBytes - lastTxBytes) * 1000 / interval;
            // Same rule as for download: any excess of the upload total over lastUpSpeed goes to
            // the first app.
            if (upSpeed > lastUpSpeed) {
                if (appList.size() > 0) {
                    AppInfo first = appList.get(0);
                    first.setUpSpeedLong(first.getUpSpeedLong() + upSpeed - lastUpSpeed);
                    first.setUpSpeed(FileSizeUtils.formatFileSize(this, first.getUpSpeedLong(), zeroSpeedText)
                            + "/s");
                }
                showSpeed(upSpeed, uploadSpeedView, false);
            } else {
                showSpeed(lastUpSpeed, uploadSpeedView, false);
            }
            // Saves the new baselines for the next call.
            lastTimeMillis = System.currentTimeMillis();
            lastRxBytes = totalRxBytes;
            lastTxBytes = totalTxBytes;
            // Reset to 0, so if nothing sets them before the next call, the whole total is added
            // to the first app.
            lastDownSpeed = 0;
            lastUpSpeed = 0;
        }
    }

    /**
     * Combined count of running processes and services at the last rebuild, or 0 if either list
     * was null.
     */
    private int lastProcessCount;

    /**
     * appList is what the adapter shows; runningAppList is cleared and refilled by
     * refreshRunningApps.
     */
    List<AppInfo> appList, runningAppList;

    NetworkSpeedAdapter appAdapter;

    AppDetailDialog appDetailDialog;

    /**
     * Refilled under the class lock on each rebuild.
     */
    private List<PackageInfo> installedPackages;

    boolean isSupported;

    private ActivityManager activityManager;

    private PackageManager packageManager;
    private AdManager2 adManager;
    View adLayout, operateLayout;

    /**
     * The body is empty and super is not called, so nothing, not even view state, goes into
     * outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onBackPressed() {
        // When entered from the toolbar or lock screen, the main screen is opened first so that
        // finishing does not leave the user with no screen of the app.
        if (isEnterToolsbar() || isEnterSmartLock()) {
            ActivityNavigator.toMain(this, -1);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no event reaches the activity while it is being
        // torn down.
        unregisterEvent();
        super.onDestroy();
    }

    /**
     * Byte and time baselines for updateTotalSpeed; all start at 0 and are replaced after each
     * update.
     */
    long lastTimeMillis, lastRxBytes, lastTxBytes;
    long lastDownSpeed, lastUpSpeed;

    /**
     * EventBus calls this on the main thread, so it can set the network name view directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventConnectionTypeChanged connectionTypeChangedEvent) {
        if (null != connectionTypeChangedEvent) {
            setNetworkState(connectionTypeChangedEvent.connectionType, connectionTypeChangedEvent.name);
        }
    }

    /**
     * The label text comes from NetworkUtils, built from the connection type and subtype name.
     */
    public void setNetworkState(int networkType, String subType) {
        networkNameView.setText(NetworkUtils.getNetworkStateStr(this, networkType, subType));
    }
}
