/*
 * Shows the result screen after a speed test, security check or Wi-Fi acceleration, picked by the
 * inherited startFrom value. onCreate first decides whether the outcome counts as good; if so, it
 * forwards every extra to SaveResultFullActivity and finishes. Otherwise it fills a failure view,
 * sizes the scroll area after layout, and may load a native ad and show a quick-charge promo card.
 * The ad callbacks and onResume both call startAdAnimation, and shared flags make the animation
 * start at most once. When it starts, prepareAdAnim grows the scroll area to fit the ad.
 */
package com.veltavo.wifikey.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.ads.AdCallback;
import com.veltavo.wifikey.ads.AdManager2;
import com.veltavo.wifikey.ads.ChargeStateMonitor;
import com.veltavo.wifikey.ads.SettingsPrefs;
import com.veltavo.wifikey.event.message.EventConnectionTypeChanged;
import com.veltavo.wifikey.util.AdConfig;
import com.veltavo.wifikey.util.CommonUtils;
import com.veltavo.wifikey.util.DisplayUtils;
import com.veltavo.wifikey.util.FailedResultView;
import com.veltavo.wifikey.util.SaveResultBase;
import com.veltavo.wifikey.util.SpeedFailedView;
import com.veltavo.wifikey.util.SpeedTestResult;
import com.veltavo.wifikey.util.WifiHelper;
import com.veltavo.wifikey.view.ActionBar;
import com.veltavo.wifikey.view.FontIconView;
import com.flurry.android.FlurryAgent;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.HashMap;

public class SaveResultActivity extends BaseScreenActivity {

    /**
     * Ad host view; it is hidden with GONE whenever ads are turned off for this entry point.
     */
    private ViewGroup adContainer;

    private AdManager2 adLoader;
    /**
     * Failure panel; fillView picks its text from a result type code chosen in onCreate.
     */
    private SpeedFailedView resultContent;

    private View rootLayout;
    View scrollRoot;
    View scrollView;
    View contentView;
    /**
     * Header content that owns the ad slide-in; it is set only for security and acceleration
     * results, and stays null on speed-test failures and the security failures of step 1.
     */
    SaveResultBase resultAd;
    View adAnimTarget;
    View smartLockView;
    private View adContainerLayout;
    private LinearLayout functionAdLayout;

    /**
     * Set by either ad callback before the isFinishing check, so it is true even if the screen is
     * closing.
     */
    boolean adLoaded = false;

    /**
     * True when the entry point suppresses ads; it gates ad loading, ad refresh in onResume and
     * the quick-charge card.
     */
    private boolean noAd = false;
    /**
     * Makes startAdAnimation one-shot, since both the ad callbacks and every onResume call it.
     */
    private boolean animStarted = false;

    /**
     * Pixel heights filled in by the post-layout runnable in onCreate and read again by
     * prepareAdAnim.
     */
    int contentHeight = 0;
    int scrollHeight = 0;
    int headHeight = 0;

    @Override
    public void onBackPressed() {
        // Screens opened from the toolbar or smart lock first open the main screen, so back does
        // not leave the app; every path then finishes.
        if(isEnterToolsbar() || isEnterSmartLock()){
            ActivityNavigator.toMain(this, -1);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_result);

        CommonUtils.translucentStatusBar(this);

        boolean gotoFullPage = false;
        // Decides whether the outcome is good enough for the full result page; only failed or weak
        // results stay here.
        if (startFrom == 10) {
            gotoFullPage = true;
        } else if (startFrom == 2) {
            long speed = getIntent().getLongExtra("http_speed", 0L);
            boolean testSuc = getIntent().getBooleanExtra("speed_test_success", false);
            // A speed test needs both the success flag and a positive HTTP speed to count as good.
            if (testSuc && speed > 0) {
                //先不按照速度来区分
                gotoFullPage = true;
            }
        }else if (startFrom == 3) {
            boolean testSuc = getIntent().getBooleanExtra("security_test_success", false);
            if(testSuc) {
                gotoFullPage = true;
            }
        }else if (startFrom == 4) {
            int state = getIntent().getIntExtra("state", 0);
            if(state == 5) {
                int signalStrength;
                int newSignalStrength;
                WifiHelper wifiHelper = new WifiHelper(SaveResultActivity.this);
                WifiInfo wifiInfo = wifiHelper.getConnectionInfo();
                //与当前连接的Wi-Fi BSSID对比，如果相等，说明是已加速的Wi-Fi
                signalStrength = wifiInfo.getRssi();
                newSignalStrength = DisplayUtils.levelPercent(signalStrength);

                SharedPreferences preferences = getSharedPreferences("wifiAcceleration", Context.MODE_PRIVATE);
                // levelPercent turns the RSSI into a percentage. A strong signal, a BSSID that
                // matches the one stored in the wifiAcceleration prefs, or any value strictly
                // between 5 and 95 goes to the full page. Only a signal of 5 or less on an
                // unstored BSSID stays here.
                if(newSignalStrength >= 95) { // 以信号强度充满为准
                    gotoFullPage = true;
                } else if (preferences.getString("KEY_BSSID", "").equals(wifiInfo.getBSSID())) {
                    gotoFullPage = true;
                } else if (newSignalStrength < 95 && newSignalStrength > 5) {//自己定义，信号强度不是最大也不是最小，全屏处理
                    gotoFullPage = true;
                }
            }
        }
        if(gotoFullPage) {
            Intent intent = new Intent(this, SaveResultFullActivity.class);
            // Copies all incoming extras, so the full page reads the same keys this screen
            // checked.
            intent.putExtras(getIntent().getExtras());
            startActivity(intent);
            finish();
        } else {
            rootLayout = findViewById(R.id.llt_root);
            scrollRoot = findViewById(R.id.ll_scroll_root);
            scrollView = findViewById(R.id.scroll_view);
            adContainer = (ViewGroup) findViewById(R.id.ll_adview);
            contentView = findViewById(R.id.ll_content_view);
            adContainerLayout = findViewById(R.id.ll_ad_container);
            functionAdLayout = (LinearLayout) findViewById(R.id.function_ad_layout);

            ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);
            actionbar.setOnBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            resultContent = new SpeedFailedView(this);
            // Runs after the first layout pass, when measured heights exist. Example: scroll view
            // 1000, head 200, content 900; 900 exceeds the 800 left below the head, so
            // scrollHeight = 1000 + 100 = 1100.
            scrollRoot.post(new Runnable() {
                @Override
                public void run() {

                    if(resultAd != null) {
                        headHeight = resultAd.getResultHeadHeight();
                    }
                    contentHeight = contentView.getMeasuredHeight();//只包含内容区域

                    int scrollRootHeight = scrollView.getMeasuredHeight();
                    if(contentHeight > scrollRootHeight - headHeight) {
                        // Adds exactly the overflow below the head, so the content's bottom edge
                        // can be scrolled into view.
                        scrollHeight = scrollRootHeight + (contentHeight - (scrollRootHeight - headHeight));
                    } else {
                        scrollHeight = scrollRootHeight;
                    }

                    scrollRoot.getLayoutParams().height = scrollHeight;
                    // Setting the params again is what makes the new height take effect on the
                    // next layout.
                    scrollRoot.setLayoutParams(scrollRoot.getLayoutParams());
                    scrollRoot.invalidate();
                }
            });

            boolean hideAd = false;
            switch (startFrom) {
                case 2:
                    FlurryAgent.logEvent("结果页面--速度测试");
                    FlurryAgent.logEvent("结果页面-测速失败");

                    SpeedTestResult speedInfo = null;
                    Serializable extra = getIntent().getSerializableExtra("extra");
                    // Any missing or wrong-typed extra falls back to an empty failed result, so
                    // the later field reads do not hit null.
                    if (extra instanceof SpeedTestResult) {
                        speedInfo = (SpeedTestResult) extra;
                    }
                    if (speedInfo == null) {
                        speedInfo = new SpeedTestResult(false, null, null);
                    }
                    long dnsSpeed = getIntent().getLongExtra("dns_speed", 0);

                    EventConnectionTypeChanged eventConnection = EventBus.getDefault().getStickyEvent(EventConnectionTypeChanged.class);
                    boolean changed = false;
                    // A sticky event holds the latest connection type. The network counts as
                    // changed when the test ran on mobile but the current type is not mobile, or
                    // when it ran otherwise and the type differs from 4096.
                    if (eventConnection != null) {
                        if (speedInfo.mobileOrWifi) {
                            if (!eventConnection.isMobile()) {
                                changed = true;
                            }
                        } else {
                            if (eventConnection.connectionType != 4096) {
                                changed = true;
                            }
                        }
                    }
                    hideAd = true;
                    rootLayout.setBackgroundResource(R.drawable.shape_bg_result_failed);
                    resultContent.setVisibility(View.VISIBLE);
                    CommonUtils.translucentStatusBar(this, false, 0xffef8721);
                    int resultType;
                    // Type 3 is a changed network, type 4 is a test site that failed while DNS
                    // timing still gave a positive value, and type 5 means no network at all.
                    if (changed) {
                        resultType = 3;
                    } else if (dnsSpeed > 0) {
                        //测速站点失败
                        HashMap<String, String> groupsSpeedPage = new HashMap<>();
                        // The tag is the test URL, plus " - country" when a country is set.
                        groupsSpeedPage.put("测速站点",
                                speedInfo != null ?
                                        (TextUtils.isEmpty(speedInfo.country) ?
                                                speedInfo.testUrl :
                                                speedInfo.testUrl + " - " + speedInfo.country) : "speedInfo获取失败");
                        FlurryAgent.logEvent("结果页面--测速站点", groupsSpeedPage);
                        resultType = 4;
                    } else {
                        //没有网络
                        resultType = 5;
                    }
                    resultContent.fillView(resultType, speedInfo);
                    // Speed-test failures have no animated header, so startAdAnimation stays
                    // blocked for this screen.
                    resultAd = null;
                    break;
                case 3:
                    FlurryAgent.logEvent("结果页面--安全检测");
                    int step = getIntent().getIntExtra("security_step", -1);
                    Integer type = getIntent().getIntExtra("extra", -1);
                    // At step 1, type 0 or 1 shows the failure panel (fillView 2 or 1). The break
                    // leaves the outer switch early, so the FailedResultView below is skipped. Any
                    // other step or type falls through to it.
                    if(step == 1) {
                        if(type == 0 ||
                                type == 1) {
                            hideAd = true;
                            rootLayout.setBackgroundResource(R.drawable.shape_bg_result_failed);
                            resultContent.setVisibility(View.VISIBLE);
                            CommonUtils.translucentStatusBar(this, false, 0xffef8721);
                            if(type == 0) {
                                resultContent.fillView(2, null);
                            } else if(type == 1) {
                                resultContent.fillView(1, null);
                            }
                            resultAd = null;
                            break;
                        }
                    }
                    FailedResultView contentSecurity = new FailedResultView(this);
                    contentSecurity.setContentSecurity(step);
                    resultAd = contentSecurity;
                    hideAd = true;
                    break;
                case 4:
                    FlurryAgent.logEvent("结果页面--WIFI加速");
                    int state = getIntent().getIntExtra("state", 0);
                    // Acceleration states 5, 6 and 7 map to content codes 8, 6 and 7. Any other
                    // state leaves resultAd null.
                    switch (state) {
                        case 5:
                            FailedResultView contentAccel = new FailedResultView(this);
                            contentAccel.setContentAccel(8);
                            resultAd = contentAccel;
                            break;
                        case 6:
                            FailedResultView contentAccel2 = new FailedResultView(this);
                            contentAccel2.setContentAccel(6);
                            resultAd = contentAccel2;
                            break;
                        case 7:
                            FailedResultView contentAccel3 = new FailedResultView(this);
                            contentAccel3.setContentAccel(7);
                            resultAd = contentAccel3;
                            break;
                    }
                    hideAd = true;
                    break;
            }
            // Only entry points other than 2, 3 and 4 keep ads, since each of those cases sets
            // hideAd.
            if(hideAd) {
                noAd = true;
                adContainer.setVisibility(View.GONE);
            }

            if(!noAd) {
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                adLoader = new AdManager2();
                adLoader.context = this;
                adLoader.activity = this;
                adLoader.showBigImage = true;
                adLoader.showAdvertiser = true;
                // The margin is doubled for left and right. The ad width given to AdConfig is the
                // screen width minus both margins.
                adLoader.horizontalMargin = getResources().getDimensionPixelSize(R.dimen.dp14) * 2;
                AdConfig.setAdId(adLoader, "RESULT", dm.widthPixels - adLoader.horizontalMargin, true);
                adLoader.nativeLayoutRes = R.layout.facebook_result_native_ads;
                adLoader.contentAdLayout = R.layout.admob_result_native_ads_content;
                adLoader.installAdLayout = R.layout.admob_result_native_ads_install;
                // The loader gets the activity's content root, from which the layouts set above
                // are used.
                adLoader.rootView = findViewById(android.R.id.content);
                adLoader.setCallback(new AdCallback() {
                    @Override
                    public void onAdmobFailed(int errorCode) {
                    }

                    @Override
                    public void onAdmobOpened() {
                        super.onAdmobOpened();
                    }

                    @Override
                    public void onAdmobLoaded() {
                        adLoaded = true;
                        // After a late load on a finishing screen, skip the view lookups and
                        // animation.
                        if(isFinishing()) {
                            return;
                        }
                        // Each network renders into its own view, so the animation target depends
                        // on which callback fires.
                        adAnimTarget = findViewById(R.id.layout_admob);

                        startAdAnimation();
                    }

                    @Override
                    public void onFbLoaded() {
                        adLoaded = true;
                        if(isFinishing()) {
                            return;
                        }
                        adAnimTarget = findViewById(R.id.nativeAdContainer);

                        startAdAnimation();
                    }

                    @Override
                    public void onFbFailed(int errorCode) {
                    }

                    @Override
                    public void onFbClicked() {
                        fbAdLog();
                    }
                });
                adLoader.initAd();
            }

            // The promo card only appears when quick charge is off and ads are allowed for this
            // entry point.
            if(!SettingsPrefs.getInstance(this).isQuickChargeOn() && !noAd ) {
                FlurryAgent.logEvent("结果页-展示快充AD");
                smartLockView = ((ViewStub) findViewById(R.id.vstub_smartlock)).inflate();
                final FontIconView icon = (FontIconView) smartLockView.findViewById(R.id.font_icon_img);
                icon.setText(R.string.icon_charging); //这个icon和这个页面是对应的
                final TextView tv = (TextView) smartLockView.findViewById(R.id.firewall_ad_title);
                final TextView tv_des = (TextView) smartLockView.findViewById(R.id.firewall_ad_description);
                tv.setText(R.string.setting_smartlock_name);
                tv_des.setText(R.string.setting_smartlock_des);

                smartLockView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FlurryAgent.logEvent("结果页-点击快充AD");
                        // Disabling the card first ignores further taps while the switch-on
                        // animation plays.
                        smartLockView.setEnabled(false);
                        smartLockView.setClickable(false);
                        SettingsPrefs.getInstance(SaveResultActivity.this).setQuickChargeOn(true);
                        ChargeStateMonitor.cancelQuickChargeNotification(SaveResultActivity.this);
                        tv_des.setText("");
                        ViewPropertyAnimator animator = icon.animate().rotationY(360).setDuration(700);
                        animator.start();
                        // 350 ms is half of the 700 ms spin, so the new background and success
                        // text appear as the icon is edge-on.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                icon.setBackgroundResource(R.drawable.shape_them_color_circle);
                                tv_des.setText(R.string.quick_charge_opensuccess_desc);
                            }
                        }, 350);
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Does not call super, so no view or fragment state goes into the bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //不保存状态
    }

    @Override
    protected void onResume() {
        super.onResume();

        FlurryAgent.logEvent("结果页面");
        // refreshAd runs on every resume, not only the first, whenever ads are on.
        if(!noAd) {
            //需要刷新AD
            if (adLoader != null) {
                adLoader.refreshAd();
            }
        }

        // Posted so the retry runs after layout. If the ad loaded while the screen was paused,
        // this is where the animation finally starts.
        scrollRoot.post(new Runnable() {
            @Override
            public void run() {
                startAdAnimation();
            }
        });
    }

    /**
     * Grows the scroll area when the content plus the ad would pass the visible space below the
     * head, shifted by distance. Example: content 900, ad 300, scrollHeight 1100, head 200,
     * distance 50; 1200 > 950, so the height becomes 1100 + 250 = 1350.
     */
    public void prepareAdAnim(int distance) {
        // With no target yet, adHeight is 0, and the area only grows if the content alone
        // overflows.
        int adHeight = adAnimTarget != null ? adAnimTarget.getMeasuredHeight() : 0;

        //判断adTarget和content底部如果超出加高度
        if ((contentHeight + adHeight) > (scrollHeight - headHeight + distance)) {
            int height = contentHeight + adHeight - (scrollHeight - headHeight + distance);
            scrollRoot.getLayoutParams().height = scrollHeight + height;
            scrollRoot.setLayoutParams(scrollRoot.getLayoutParams());
            scrollRoot.invalidate();
        }
    }

    public void startAdAnimation() {
        // Starts only when the ad is loaded, the screen is resumed, the header and the ad target
        // exist, and no animation has run yet. Whichever of the ad callback or onResume comes last
        // with these met starts it.
        if(adLoaded && resumed && resultAd != null && adAnimTarget != null && !animStarted) {
            // Set before posting, so a second call made while the post is still pending cannot
            // queue another animation.
            animStarted = true;
            //动画开始前需要检查界面
            adAnimTarget.post(new Runnable() {
                @Override
                public void run() {
                    prepareAdAnim(resultAd.distance);
                    resultAd.startAdAnimation();
                }
            });
        }
    }
}
