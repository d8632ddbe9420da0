package com.veltavo.wifikey.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.veltavo.wifikey.R;
import com.veltavo.wifikey.util.AdConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * AdManager2 set up as each screen sets it up: AdConfig's placement and the screen's Facebook and
 * AdMob install layouts, in a root holding the two ad containers.
 */
@RunWith(RobolectricTestRunner.class)
public class AdManager2Test {

    /**
     * As the screens set them: placement, Facebook layout, AdMob install layout (0: none set), big
     * image shown, AdMob on.
     */
    private static final Object[][] SCREENS = {
            {"WIFI_CONNECT", R.layout.facebook_test, R.layout.admob_card_native_ads_install, true, true},
            {"DISCOVERY", R.layout.facebook_discovery_native_ads, R.layout.admob_discovery_native_ads_install, true, true},
            {"WIFI_LIST", R.layout.facebook_discovery_native_ads, R.layout.admob_discovery_native_ads_install, true, true},
            {"RESULT", R.layout.facebook_result_native_ads, R.layout.admob_result_native_ads_install, true, true},
            {"RESULT", R.layout.facebook_result_native_full_ads, R.layout.admob_result_native_ads_full_install, true, true},
            {"CPU_INFO", R.layout.facebook_listview_ad_margin_16dp, R.layout.admob_listview_ad_install_margin_16dp, false, true},
            {"SPEED_PROTECT", R.layout.facebook_speed_protect_native_ads, R.layout.admob_speed_protect_native_ads_install, true, true},
            {"SPEED_PROTECT", R.layout.facebook_listview_ad, R.layout.admob_listview_ad_install, false, false},
            {"DEV_SCAN", R.layout.facebook_listview_2lines_ad, R.layout.admob_listview_ad_install, false, true},
            {"CONNECT_RESULT", R.layout.facebook_connect_result_ad, 0, true, true},
            {"SPLASH", R.layout.facebook_native_full_ads, 0, true, false},
    };

    private Activity activity;
    private View root;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        NativeAd.failLoads = false;
        AdRequest.failLoads = false;
    }

    private AdManager2 manager(Object[] screen) {
        return manager(screen, false);
    }

    private AdManager2 manager(Object[] screen, boolean directLoad) {
        LinearLayout layout = new LinearLayout(activity);
        FrameLayout admob = new FrameLayout(activity);
        admob.setId(R.id.layout_admob);
        admob.setVisibility(View.GONE);
        LinearLayout fb = new LinearLayout(activity);
        fb.setId(R.id.nativeAdContainer);
        fb.setVisibility(View.GONE);
        layout.addView(admob);
        layout.addView(fb);
        activity.setContentView(layout);
        root = layout;
        events.clear();

        AdManager2 m = new AdManager2();
        m.context = activity;
        m.activity = activity;
        m.showBigImage = (Boolean) screen[3];
        AdConfig.setAdId(m, (String) screen[0], 1080, (Boolean) screen[4]);
        m.nativeLayoutRes = (Integer) screen[1];
        m.installAdLayout = (Integer) screen[2];
        m.directLoad = directLoad;
        m.rootView = root;
        m.setCallback(new AdCallback() {
            @Override public void onFbLoaded() { events.add("fbLoaded"); }
            @Override public void onFbFailed(int errorCode) { events.add("fbFailed"); }
            @Override public void onFbClicked() { events.add("fbClicked"); }
            @Override public void onAdmobLoaded() { events.add("admobLoaded"); }
            @Override public void onAdmobFailed(int errorCode) { events.add("admobFailed"); }
            @Override public void onAdmobOpened() { events.add("admobOpened"); }
            @Override public void onRefreshFinish() { events.add("finish"); }
        });
        m.initAd();
        m.refreshAd();
        shadowOf(Looper.getMainLooper()).idle();
        return m;
    }

    private int visibility(int id) {
        return root.findViewById(id).getVisibility();
    }

    @Test
    public void facebookAdBoundIntoEachScreensLayoutAndClicksReported() {
        for (Object[] screen : SCREENS) {
            String placement = (String) screen[0];
            AdManager2 m = manager(screen);
            assertEquals(placement, Arrays.asList("finish", "fbLoaded"), events);
            assertEquals(placement, View.VISIBLE, visibility(R.id.nativeAdContainer));
            assertEquals(placement, View.GONE, visibility(R.id.layout_admob));
            assertEquals("Ad YOUR_FB_PLACEMENT_ID_" + placement,
                    ((TextView) root.findViewById(R.id.nativeAdTitle)).getText().toString());
            // the whole ad, its button too, is registered for clicks once every view was bound
            root.findViewById(R.id.nativeAdCallToAction).performClick();
            assertEquals(placement, "fbClicked", events.get(2));

            // within the placement's interval a refresh keeps the ad and loads nothing
            events.clear();
            m.refreshAd();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(placement, Arrays.asList("finish"), events);
        }
    }

    @Test
    public void failedFacebookLoadFallsBackToTheBannerThenToNothing() {
        NativeAd.failLoads = true;
        for (Object[] screen : SCREENS) {
            String placement = (String) screen[0];
            manager(screen);
            if (!(Boolean) screen[4]) {
                // no admob unit (the splash, the clean-up pages): the list ends with no ad
                assertEquals(Arrays.asList("finish", "fbFailed"), events);
                assertEquals(View.GONE, visibility(R.id.layout_admob));
                continue;
            }
            assertEquals(placement, Arrays.asList("fbFailed", "finish", "admobLoaded"), events);
            assertEquals(placement, View.VISIBLE, visibility(R.id.layout_admob));
            assertEquals(placement, View.GONE, visibility(R.id.nativeAdContainer));
            AdView banner = (AdView) ((ViewGroup) root.findViewById(R.id.layout_admob)).getChildAt(0);
            TextView text = (TextView) banner.getChildAt(0);
            assertEquals("Ad YOUR_ADMOB_UNIT_ID_" + placement, text.getText().toString());
            text.performClick();
            assertEquals(placement, "admobOpened", events.get(3));
        }

        // both sources fail: the refresh ends with no ad, so the screen keeps its own content
        AdRequest.failLoads = true;
        manager(SCREENS[1]);
        assertEquals(Arrays.asList("fbFailed", "finish", "admobFailed"), events);
        assertEquals(View.GONE, visibility(R.id.layout_admob));
        assertEquals(View.GONE, visibility(R.id.nativeAdContainer));
    }

    /** Native AdMob ads load only with directLoad, which no screen sets (the stand-in answers with the install format). */
    @Test
    public void nativeAdmobInstallAdBoundIntoEachScreensLayout() {
        NativeAd.failLoads = true;
        for (Object[] screen : SCREENS) {
            if ((Integer) screen[2] == 0 || !(Boolean) screen[4]) {
                continue;
            }
            String placement = (String) screen[0];
            manager(screen, true);
            assertEquals(placement, Arrays.asList("fbFailed", "finish", "admobLoaded"), events);
            assertEquals(placement, View.VISIBLE, visibility(R.id.layout_admob));
            assertEquals("Ad YOUR_ADMOB_UNIT_ID_" + placement,
                    ((TextView) root.findViewById(R.id.txt_ads_banner_title)).getText().toString());
            root.findViewById(R.id.btn_ads_banner).performClick();
            assertTrue(placement, events.contains("admobOpened"));
        }
    }
}
