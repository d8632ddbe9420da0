/*
 * Drives a discovery page that shows a card for the current Wi-Fi SSID with its stored safety
 * verdict, two tool entries that open the check screen, and a native ad slot. The view is built
 * once in onCreateView, which wires clicks, configures the ad loader, applies the sticky
 * connection-type event and then runs initData to read the SSID and look up its record. EventBus
 * events arrive on the main thread between onCreate and onDestroy. They update the shared fields
 * ssid, isSsidSafe, safeCheckDone and isNetworkConnected, then re-render the card or the signal
 * entry. Ads are refreshed from initData, on slide activation, and on resume when page 1 of
 * MainActivity is current, but only while isNetworkConnected is true.
 */
package com.veltavo.wifikey.cleanup;

import android.app.Activity;
import android.app.Fragment;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.ads.AdCallback;
import com.veltavo.wifikey.ads.AdManager2;
import com.veltavo.wifikey.ads.WifiDbHelper;
import com.veltavo.wifikey.activity.ActivityNavigator;
import com.veltavo.wifikey.activity.MainActivity;
import com.veltavo.wifikey.event.message.EventConnectionTypeChanged;
import com.veltavo.wifikey.event.message.EventNetworkStateChanged;
import com.veltavo.wifikey.event.message.EventSafeCheckSuccess;
import com.veltavo.wifikey.greendao.entity.WifiRecord;
import com.veltavo.wifikey.util.AdConfig;
import com.veltavo.wifikey.util.Logger;
import com.veltavo.wifikey.util.NetworkUtils;
import com.veltavo.wifikey.util.WifiHelper;
import com.veltavo.wifikey.view.FontIconView;
import com.veltavo.wifikey.view.HomeCardView;
import com.flurry.android.FlurryAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class DiscoveryFragment extends Fragment implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        // Both entries open the same check screen with first argument 1. Only the second argument
        // differs between them: 1 for the speed test entry and 3 for the signal boost entry.
        switch (v.getId()) {
            case R.id.rl_speed_test:
                FlurryAgent.logEvent("发现-网速测试点击");
                ActivityNavigator.toCheckAll(getActivity(), 1, 1);
                break;
            case R.id.rl_signal_boost:
                FlurryAgent.logEvent("发现-信号增强点击");
                ActivityNavigator.toCheckAll(getActivity(), 1, 3);
                break;
        }
    }

    private View rootView;

    private HomeCardView cardView;

    WifiHelper wifiHelper;

    boolean isWifi = true;

    private View speedTestItem;

    private View signalBoostItem;

    private FontIconView signalIcon;

    private TextView signalBoostText;

    /**
     * Restyles only when the state flips, and isWifi starts as true. So a first call with true
     * leaves the layout's own styling untouched, while a first call with false switches the entry
     * to the disabled look.
     */
    private void updateSignalState(boolean isWifi) {
        if (this.isWifi != isWifi) {
            this.isWifi = isWifi;
            if (isWifi) {
                signalIcon.setBackgroundResource(R.drawable.shape_discovery_light_green_circle);
                signalBoostItem.setEnabled(true);
                signalBoostText.setTextColor(getResources().getColor(R.color.discovery_txt));
            } else {
                signalIcon.setBackgroundResource(R.drawable.shape_discovery_invisible_circle);
                signalBoostItem.setEnabled(false);
                signalBoostText.setTextColor(getResources().getColor(R.color.discovery_item_txt_disable));
            }
        }
    }

    private View adContainer;
    private AdManager2 adLoader;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration in onCreate and removal in onDestroy mean events are received for the
        // fragment's whole lifetime, not only while its view exists. The isRegistered check avoids
        // registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept and returned again on later calls, so lookups, listeners, the
        // ad loader and initData run only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_discovery, null);
            cardView = (HomeCardView) rootView.findViewById(R.id.home_card_view);
            speedTestItem = rootView.findViewById(R.id.rl_speed_test);
            signalBoostItem = rootView.findViewById(R.id.rl_signal_boost);
            signalIcon = (FontIconView) rootView.findViewById(R.id.font_icon_signal);
            signalBoostText = (TextView) rootView.findViewById(R.id.tv_signal_boost);
            adContainer = rootView.findViewById(R.id.ll_adview);

            speedTestItem.setOnClickListener(this);
            signalBoostItem.setOnClickListener(this);
            initAd();

            // The sticky event carries the last connection type posted before this view existed.
            // When none is stored, the entry is shown as not Wi-Fi.
            EventConnectionTypeChanged eventConnectionTypeChanged = EventBus.getDefault().getStickyEvent(EventConnectionTypeChanged.class);
            // connection type 4096 is Wi-Fi
            updateSignalState(eventConnectionTypeChanged != null && eventConnectionTypeChanged.connectionType == 4096);

            initData();
        }

        return rootView;
    }


    /**
     * True when the system reports connectivity or an SSID is known. While it is false, refreshAd
     * does nothing.
     */
    boolean isNetworkConnected = false;

    private void initAd() {
        Activity activity = getActivity();
        if (activity != null && rootView != null) {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

            adLoader = new AdManager2();
            adLoader.context = activity;
            adLoader.activity = activity;
            adLoader.showBigImage = true;
            adLoader.showAdvertiser = true;
            // The ad width is the screen width minus twice the dp8 dimension. For example, a 1080
            // px screen with dp8 resolving to 24 px gives a margin of 48 and a width of 1032.
            adLoader.horizontalMargin = 2 * activity.getResources().getDimensionPixelSize(R.dimen.dp8);
            int realWidth = dm.widthPixels - adLoader.horizontalMargin;
            boolean isHorizontalGravity = true;
            AdConfig.setAdId(adLoader, "DISCOVERY", realWidth, isHorizontalGravity);
            adLoader.nativeLayoutRes = R.layout.facebook_discovery_native_ads;
            adLoader.contentAdLayout = R.layout.admob_discovery_native_ads_content;
            adLoader.installAdLayout = R.layout.admob_discovery_native_ads_install;
            adLoader.rootView = adContainer;
            adLoader.setCallback(new DiscoveryAdCallback(this));
            adLoader.initAd();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(EventSafeCheckSuccess message) {
        // Marks the check as finished, so later card renders pass false to show. It then re-reads
        // the record for the current ssid, which may now hold the new result.
        safeCheckDone = true;
        WifiDbHelper dbHelper = WifiDbHelper.getInstance(getActivity());
        WifiRecord wifiRecord = dbHelper.queryWifiConfig(ssid);
        // An SSID counts as safe only when a stored record exists and its last check passed every
        // step (5); an unknown network is shown as not safe.
        isSsidSafe = wifiRecord != null && wifiRecord.getSafeTestResult().intValue() == 5;
        Logger.e(TAG, "onEventSafeCheckSuccess, mSsid:" + ssid + ", isSsidSafe:" + isSsidSafe);
        updateSsidCard();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(EventConnectionTypeChanged message) {
        if (message != null) {
            boolean isWifi = message.connectionType == 4096;
            updateSignalState(isWifi);
            // This is recomputed here, but no ad refresh follows; the new value only takes effect
            // on the next refreshAd call.
            isNetworkConnected = NetworkUtils.isNetWorkConnected(getActivity()) || !TextUtils.isEmpty(ssid);
            Logger.e(TAG, "onEventConnectionTypeChanged, isWifi:" + isWifi + ", isNetworkConnected:" + isNetworkConnected);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(EventNetworkStateChanged message) {
        // Repeats are ignored: the card is rebuilt only when the SSID in message.source differs
        // from the stored one. TextUtils.equals treats two nulls as equal, so a null after a null
        // is also skipped.
        if (message != null && getActivity() != null && !TextUtils.equals(ssid, message.source)) {
            ssid = message.source;
            WifiDbHelper dbHelper = WifiDbHelper.getInstance(getActivity());
            WifiRecord wifiRecord = dbHelper.queryWifiConfig(ssid);
            isSsidSafe = wifiRecord != null && wifiRecord.getSafeTestResult().intValue() == 5;
            Logger.e(TAG, "onEventNetworkStateChanged, mSsid:" + ssid + ", isSsidSafe:" + isSsidSafe);
            updateSsidCard();
        }
    }

    String ssid = null;

    boolean isSsidSafe = false;

    boolean safeCheckDone = false;

    private static final String TAG = "DiscoveryFragment";

    private void initData() {
        // Cleared first so that a missing activity or missing connection info leaves ssid null,
        // which makes updateSsidCard hide the card.
        ssid = null;

        if (getActivity() != null) {
            if (wifiHelper == null) {
                wifiHelper = new WifiHelper(getActivity());
            }
            WifiInfo wifiInfo = wifiHelper.getConnectionInfo();
            if (wifiInfo != null) {
                ssid = WifiHelper.convertValidString(wifiInfo.getSSID());
            }
        }

        WifiDbHelper dbHelper = WifiDbHelper.getInstance(getActivity());
        WifiRecord wifiRecord = dbHelper.queryWifiConfig(ssid);
        isSsidSafe = wifiRecord != null && wifiRecord.getSafeTestResult().intValue() == 5;
        isNetworkConnected = NetworkUtils.isNetWorkConnected(getActivity()) || !TextUtils.isEmpty(ssid);

        Logger.e(TAG, "initData, mSsid:" + ssid + ", isSsidSafe:" + isSsidSafe);

        updateSsidCard();

        refreshAd();
    }

    boolean hasTwinkled = false;

    /**
     * Public entry point: plays the card animation, refreshes the ad regardless of which page is
     * current, and logs a page-view event.
     */
    public final void onFragmentSlideActive() {
        startTwinkle();
        refreshAd();
        FlurryAgent.logEvent("显示-发现页");
    }

    private void startTwinkle() {
        // The animation plays at most once per fragment instance. hasTwinkled is set only when
        // runCircleTwinkle reports success, so a failed attempt is retried on the next activation
        // or resume.
        if (!hasTwinkled && cardView != null) {
            boolean playSuccess = cardView.runCircleTwinkle();
            if (playSuccess) {
                hasTwinkled = true;
            }
        }
    }

    /**
     * Casts the host to MainActivity and treats page index 1 as this page. A missing or finishing
     * activity counts as not showing.
     */
    private boolean isDiscoveryShowing() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            MainActivity activity = (MainActivity) getActivity();
            if (activity.currentPage == 1) {
                return true;
            }
        }
        return false;
    }

    private void refreshAd() {
        Logger.d(TAG, "refreshAd");
        if (adLoader != null && isNetworkConnected) {
            Logger.e(TAG, "refreshAd-real");
            adLoader.refreshAd();
        }
    }

    /**
     * Unlike onFragmentSlideActive, this refreshes only when this page is the current one.
     */
    public final void updateAD() {
        Logger.d(TAG, "updateAD");
        if (isDiscoveryShowing()) {
            refreshAd();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        updateAD();
        if (isDiscoveryShowing()) {
            startTwinkle();
            FlurryAgent.logEvent("显示-发现页");
        }
    }

    private void updateSsidCard() {
        // Guarded because events can arrive after onCreate but before onCreateView has built the
        // view.
        if (rootView != null) {
            // The card is hidden when no SSID is known or setData rejects the data. Otherwise show
            // receives true until a safe check has finished.
            if (TextUtils.isEmpty(ssid) || !cardView.setData(ssid, isSsidSafe)) {
                cardView.hide();
            } else {
                cardView.show(!safeCheckDone);
            }
        }
    }
}
