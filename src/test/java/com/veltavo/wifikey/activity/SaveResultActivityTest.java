package com.veltavo.wifikey.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.veltavo.wifikey.R;
import com.veltavo.wifikey.ads.ResultCardFactory;
import com.veltavo.wifikey.ads.SettingsPrefs;
import com.veltavo.wifikey.ads.WifiDbHelper;
import com.veltavo.wifikey.server.StandInServer;
import com.veltavo.wifikey.event.message.EventConnectionTypeChanged;
import com.veltavo.wifikey.util.CommonUtils;
import com.veltavo.wifikey.util.SignalLevelHelper;
import com.veltavo.wifikey.util.SpeedTestResult;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The result screens: each Intent as ActivityNavigator builds it for a finished check, through
 * SaveResultActivity (which hands successes on to SaveResultFullActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class SaveResultActivityTest {

    private Application app;
    /** The screen that calls the navigator, as CheckAllActivity or ProcessInfoActivity does. */
    private Activity caller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        EventBus.getDefault().removeAllStickyEvents();
        WifiEnv.setUp();
        WifiEnv.setConnection("Home", "00:11:22:33:44:55", true);
        // ResultCardFactory keeps the context of the first test that used it.
        Field cards = ResultCardFactory.class.getDeclaredField("instance");
        cards.setAccessible(true);
        cards.set(null, null);
        // No ad loads, so the full page shows its cards in the ad's place.
        AdRequest.failLoads = true;
        NativeAd.failLoads = true;
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
        AdRequest.failLoads = false;
        NativeAd.failLoads = false;
        ShadowWifiManager.setSignalLevelInPercent(1f);
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** Opens the result Intent that the navigator started from the application. */
    private Activity openResult() {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(SaveResultActivity.class.getName(), intent.getComponent().getClassName());
        // A page handed on finishes in onCreate, and Android then skips its onStart and onResume.
        ActivityController<SaveResultActivity> controller =
                Robolectric.buildActivity(SaveResultActivity.class, intent).create();
        Activity page = controller.get();
        if (!page.isFinishing()) {
            controller.start().postCreate(null).resume().visible();
            return page;
        }
        Intent full = shadowOf(page).getNextStartedActivity();
        assertEquals(SaveResultFullActivity.class.getName(), full.getComponent().getClassName());
        return Robolectric.buildActivity(SaveResultFullActivity.class, full).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent clickAndGetStarted(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void speedResultShowsAndStoresTheSpeedOrTheFailureKind() {
        SpeedTestResult site = new SpeedTestResult(5000, "http://127.0.0.1:9/download", "");
        // Success: the full page shows the speed and keeps it for the network.
        ActivityNavigator.toSaveResultCheckAllNormal(caller, 2, 30, 2000000, false, false, site);
        Activity page = openResult();
        assertTrue(page instanceof SaveResultFullActivity);
        assertEquals(CommonUtils.formatSpeed(2000000), text(page, R.id.tv_sub_txt));
        assertTrue(text(page, R.id.tv_des_txt).endsWith(app.getString(R.string.speed_test_result_faster)));
        assertEquals(2000000L, WifiDbHelper.getInstance(app).queryWifiConfig("Home").getHistorySpeed().longValue());

        // The DNS answered but the download failed: the test site failed; its button is a one-time feedback.
        ActivityNavigator.toSaveResultCheckSpeedError(caller, 42, false, false, site);
        page = openResult();
        assertEquals(app.getString(R.string.speedtest_site_error_spfailed_title), text(page, R.id.tv_title));
        int logged = FlurryAgent.EVENTS.size();
        assertNull(clickAndGetStarted(page, R.id.btn_optimize));
        assertFalse(page.findViewById(R.id.btn_optimize).isEnabled());
        assertTrue(FlurryAgent.EVENTS.size() > logged);
        assertEquals(app.getString(R.string.speedtest_feedback_spfailed_action_success), ShadowToast.getTextOfLatestToast());

        // Nothing answered: no network; the button goes to the main screen.
        ActivityNavigator.toSaveResultCheckSpeedError(caller, 0, false, false, site);
        page = openResult();
        assertEquals(app.getString(R.string.speedtest_error_spfailed_title), text(page, R.id.tv_title));
        Intent main = clickAndGetStarted(page, R.id.btn_optimize);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(page.isFinishing());

        // The connection changed from Wi-Fi during the test.
        EventBus.getDefault().postSticky(new EventConnectionTypeChanged((NetworkInfo) null));
        ActivityNavigator.toSaveResultCheckSpeedError(caller, 42, false, false, site);
        page = openResult();
        assertEquals(app.getString(R.string.speedtest_disconnect_spfailed_title), text(page, R.id.tv_title));
    }

    @Test
    public void securityResultShowsSuccessOrTheStepThatFailed() {
        ActivityNavigator.toSaveResultCheckSecurity(caller, true, 4, false, false, null);
        Activity page = openResult();
        assertEquals(app.getString(R.string.security_check_success), text(page, R.id.tv_main_txt));

        // Step 1 with extra 0: no password.
        ActivityNavigator.toSaveResultCheckSecurity(caller, false, 1, false, false, 0);
        page = openResult();
        assertEquals(app.getString(R.string.security_nopswd_failed_title), text(page, R.id.tv_title));

        int[] steps = {2, 3, 4};
        int[] messages = {R.string.result_dns_danger, R.string.result_arp_danger, R.string.result_ssl_danger};
        for (int i = 0; i < steps.length; i++) {
            ActivityNavigator.toSaveResultCheckSecurity(caller, false, steps[i], false, false, null);
            page = openResult();
            assertEquals(app.getString(messages[i]), text(page, R.id.speed_test_failed_text));
        }
        Intent main = clickAndGetStarted(page, R.id.optimize_text);
        assertEquals(0, main.getIntExtra("fragment_index", -1));
        assertTrue(page.isFinishing());
    }

    @Test
    public void signalBoostResultVariants() {
        SharedPreferences boosted = app.getSharedPreferences("wifiAcceleration", 0);
        // Full signal: best state at its level, the network is remembered without improvement.
        ShadowWifiManager.setSignalLevelInPercent(0.97f);
        ActivityNavigator.toSaveResultCheckWifi(caller, 5, false, false);
        Activity page = openResult();
        assertEquals(app.getString(R.string.best_state), text(page, R.id.tv_main_txt));
        assertTrue(text(page, R.id.tv_sub_txt).startsWith("97"));
        assertEquals("00:11:22:33:44:55", boosted.getString("KEY_BSSID", ""));

        // Same network, weaker signal: already boosted, shown as 100.
        ShadowWifiManager.setSignalLevelInPercent(0.5f);
        ActivityNavigator.toSaveResultCheckWifi(caller, 5, false, false);
        page = openResult();
        assertEquals(app.getString(R.string.best_state), text(page, R.id.tv_main_txt));
        assertTrue(text(page, R.id.tv_sub_txt).startsWith("100"));

        // Another network, middle signal: improved by what SignalLevelHelper gives, and remembered.
        boosted.edit().putString("KEY_BSSID", "other").commit();
        ActivityNavigator.toSaveResultCheckWifi(caller, 5, false, false);
        page = openResult();
        assertEquals(app.getString(R.string.has_been_improve), text(page, R.id.tv_main_txt));
        assertTrue(text(page, R.id.tv_sub_txt).startsWith(String.valueOf(SignalLevelHelper.percentLevelImprove(50))));
        assertEquals("00:11:22:33:44:55", boosted.getString("KEY_BSSID", ""));

        // Another network, almost no signal: unstable; the button opens the main screen's Wi-Fi list.
        boosted.edit().putString("KEY_BSSID", "other").commit();
        ShadowWifiManager.setSignalLevelInPercent(0.03f);
        ActivityNavigator.toSaveResultCheckWifi(caller, 5, false, false);
        page = openResult();
        assertTrue(page instanceof SaveResultActivity);
        assertEquals(app.getString(R.string.singer_instable), text(page, R.id.speed_test_failed_text));
        assertEquals("", boosted.getString("KEY_BSSID", "x"));
        Intent main = clickAndGetStarted(page, R.id.optimize_text);
        assertEquals(1, main.getIntExtra("start", -1));
    }

    /** A drawing of the page as it shows now. */
    private static Bitmap shot(Activity page) {
        View root = page.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        return shot;
    }

    /** How many white (text) pixels the drawing holds where view is drawn. */
    private static int whitePixels(Bitmap shot, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int white = 0;
        for (int x = at[0]; x < at[0] + view.getWidth() * view.getScaleX(); x++) {
            for (int y = at[1]; y < at[1] + view.getHeight() * view.getScaleY(); y++) {
                if (shot.getPixel(x, y) == Color.WHITE) {
                    white++;
                }
            }
        }
        return white;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cpuBoostResultCardsAndBack() {
        SettingsPrefs.getInstance(app).setDeviceProtectStatus(true);
        ActivityNavigator.toSaveResult(caller, 10, 5, 30, 307200);
        Activity page = openResult();
        assertEquals(String.format(app.getString(R.string.cpu_boost_describe), 5, 30, "300M"),
                text(page, R.id.tv_des_txt));

        // No ad arrives: after 6 s the cards (quick charge, speed protection) come in its place.
        ListView cards = (ListView) page.findViewById(R.id.lv_cars);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.VISIBLE, cards.getVisibility());
        // The header texts have moved up to their places and are drawn there.
        Bitmap shot = shot(page);
        for (int id : new int[] {R.id.tv_main_txt, R.id.tv_des_txt}) {
            assertTrue(page.findViewById(id).getTranslationY() < 0);
            assertTrue(whitePixels(shot, page.findViewById(id)) > 10);
        }
        assertEquals(2, cards.getAdapter().getCount());
        cards.performItemClick(cards.getAdapter().getView(0, null, cards), 0, 0);
        assertTrue(SettingsPrefs.getInstance(app).isQuickChargeOn());
        assertEquals(app.getString(R.string.hint_enable_success), ShadowToast.getTextOfLatestToast());
        cards.performItemClick(cards.getAdapter().getView(1, null, cards), 1, 1);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(NetworkSpeedActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(page.isFinishing());

        // Entered from the toolbar (as the CPU boost is), back goes to the main screen.
        ActivityNavigator.toSaveResult(caller, 10, 5, 30, 307200);
        page = openResult();
        page.onBackPressed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
