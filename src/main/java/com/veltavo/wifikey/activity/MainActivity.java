package com.veltavo.wifikey.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.adapter.ToolsPagerAdapter;
import com.veltavo.wifikey.ads.AppFunctionGuide;
import com.veltavo.wifikey.ads.AppQuitListener;
import com.veltavo.wifikey.ads.SettingsPrefs;
import com.veltavo.wifikey.cleanup.DiscoveryFragment;
import com.veltavo.wifikey.cleanup.MainWifiFragment;
import com.veltavo.wifikey.cleanup.ToolsFragment;
import com.veltavo.wifikey.util.CommonUtils;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen: a pager over the Wi-Fi page (0), the discovery page (1) and the tools page (2), and
 * a drawer with settings, map and about. Back shows the daily function guide, otherwise the exit
 * screen.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, AppQuitListener {

    /**
     * The page shown, read by the pages to tell whether they are visible.
     */
    public int currentPage = 0;
    public ViewPager viewPager;

    private DrawerLayout drawerLayout;
    private View drawerMenu;
    private TextView wifiStateIcon;
    private MainWifiFragment mainWifiFragment;
    private DiscoveryFragment discoveryFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!SettingsPrefs.getInstance(this).isTermsPrivacyAccepted()) {
            ActivityNavigator.toSplash(this);
        }
        setContentView(R.layout.activity_main);
        CommonUtils.translucentStatusBar(this);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerMenu = findViewById(R.id.drawer_menu);
        findViewById(R.id.main_menu).setOnClickListener(this);
        findViewById(R.id.drawer_setting).setOnClickListener(this);
        findViewById(R.id.drawer_map).setOnClickListener(this);
        findViewById(R.id.drawer_about).setOnClickListener(this);

        wifiStateIcon = (TextView) findViewById(R.id.main_wifi_state);
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            onWifiEnaled();
        } else {
            onWifiDisabled();
        }

        mainWifiFragment = new MainWifiFragment();
        discoveryFragment = new DiscoveryFragment();
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(mainWifiFragment);
        fragments.add(discoveryFragment);
        fragments.add(new ToolsFragment());
        ToolsPagerAdapter adapter = new ToolsPagerAdapter(getFragmentManager(), fragments, this);
        // Pages restored from a saved state would stand in for the new ones under the same tags.
        if (savedInstanceState != null) {
            adapter.removeFragments();
        }

        viewPager = (ViewPager) findViewById(R.id.vp_fragment);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                if (position == 0) {
                    mainWifiFragment.onFragmentSlideActive();
                } else if (position == 1) {
                    discoveryFragment.onFragmentSlideActive();
                }
            }
        });
        viewPager.setCurrentItem(getIntent().getIntExtra("fragment_index", 0));

        // start 1 comes from the "connect Wi-Fi" button of a failed result: the Wi-Fi page's
        // search, once that page is in place.
        if (getIntent().getIntExtra("start", 0) == 1) {
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    if (mainWifiFragment.isAdded()) {
                        mainWifiFragment.toSearchActivity();
                    }
                }
            });
        }

        AppFunctionGuide.getInstance().setOnAppFunctionGuideDialogListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isEnterToolsbar()) {
            FlurryAgent.logEvent("主页面--工具栏");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_menu:
                drawerLayout.openDrawer(drawerMenu);
                return;
            case R.id.drawer_setting:
                ActivityNavigator.toSetting(this, false);
                break;
            case R.id.drawer_map:
                ActivityNavigator.toMap(this);
                break;
            case R.id.drawer_about:
                ActivityNavigator.toAbout(this);
                break;
        }
        drawerLayout.closeDrawer(drawerMenu);
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(drawerMenu)) {
            drawerLayout.closeDrawer(drawerMenu);
            return;
        }
        // The guide shows at most once a day; its quit button then calls quittApp.
        if (AppFunctionGuide.getInstance().showAppFunctionDialog(this) == -2) {
            quittApp();
        }
    }

    @Override
    public void quittApp() {
        startActivity(new Intent(this, ExitLionAdsActivity.class));
    }

    public void onWifiEnaled() {
        wifiStateIcon.setText(R.string.icon_wifi_connect);
    }

    public void onWifiDisabled() {
        wifiStateIcon.setText(R.string.icon_wifi_disconnect);
    }
}
