package com.veltavo.wifikey.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.network.ServiceFactory;
import com.veltavo.wifikey.ads.SettingsPrefs;
import com.veltavo.wifikey.ads.WifiDbHelper;
import com.veltavo.wifikey.event.message.EventConnectionTypeChanged;
import com.veltavo.wifikey.server.StandInServer;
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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Collections;

/**
 * The three checks of CheckAllActivity, each run from the Intent the app starts it with, to the
 * result screen it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckAllActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        EventBus.getDefault().removeAllStickyEvents();
        WifiEnv.setUp();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
        ShadowTrafficStats.restoreDefaults();
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** Wi-Fi "Home" (on a loopback address), with the scan result that gives its security. */
    private void connectWifi(String capabilities) throws Exception {
        WifiEnv.setConnection("Home", "00:11:22:33:44:55", true);
        WifiEnv.setScan(WifiEnv.ap("Home", "00:11:22:33:44:55", capabilities, -60));
    }

    private void setActiveNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Idles the main looper (its clock 100 ms a step) until the activity starts another one, up to 20 s. */
    private static Intent waitForStart(Activity activity) throws InterruptedException {
        for (int i = 0; i < 800 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    private ActivityController<CheckAllActivity> start(int checkTag) {
        Intent intent = ActivityNavigator.getCheckAllIntent(app, 1, checkTag, false, null, false);
        return Robolectric.buildActivity(CheckAllActivity.class, intent).setup();
    }

    private static TextView failedText(Activity activity) {
        return (TextView) activity.findViewById(R.id.speed_test_failed_text);
    }

    @Test
    public void securityCheckPassesAllFiveStepsAndStoresSafe() throws Exception {
        connectWifi("[WPA2-PSK-CCMP][ESS]");
        CheckAllActivity activity = start(2).get();

        Intent result = waitForStart(activity);
        assertEquals(SaveResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(3, result.getIntExtra("start_from", -1));
        assertTrue(result.getBooleanExtra("security_test_success", false));
        assertTrue(activity.isFinishing());
        for (int row = 0; row < 5; row++) {
            assertEquals(1, activity.infoItems.get(row).isFinish());
        }
        assertEquals(5, WifiDbHelper.getInstance(app).queryWifiConfig("Home").getSafeTestResult().intValue());
    }

    @Test
    public void securityCheckStopsOnOpenOrWepAndWithoutNetwork() throws Exception {
        // Open: step 1 stops the run, stores 1 and the result screen shows the no-password page.
        connectWifi("[ESS]");
        CheckAllActivity activity = start(2).get();
        Intent result = waitForStart(activity);
        assertEquals(1, result.getIntExtra("security_step", -1));
        assertEquals(0, result.getIntExtra("extra", -1));
        assertEquals(1, WifiDbHelper.getInstance(app).queryWifiConfig("Home").getSafeTestResult().intValue());
        SaveResultActivity page = Robolectric.buildActivity(SaveResultActivity.class, result).setup().get();
        assertEquals(app.getString(R.string.security_nopswd_failed_title),
                ((TextView) page.findViewById(R.id.tv_title)).getText().toString());

        // WEP: the same step ends on the WEP page.
        connectWifi("[WEP][ESS]");
        activity = start(2).get();
        result = waitForStart(activity);
        assertEquals(3, result.getIntExtra("start_from", -1));
        assertFalse(result.getBooleanExtra("security_test_success", true));
        assertEquals(1, result.getIntExtra("security_step", -1));
        page = Robolectric.buildActivity(SaveResultActivity.class, result).setup().get();
        assertEquals(app.getString(R.string.security_wep_failed_title),
                ((TextView) page.findViewById(R.id.tv_title)).getText().toString());

        // No network (the sticky connection type): the run ends at row 0 with the "not connected" header.
        EventBus.getDefault().postSticky(new EventConnectionTypeChanged((NetworkInfo) null));
        activity = start(2).get();
        result = waitForStart(activity);
        assertEquals(7, result.getIntExtra("security_step", -1));
        page = Robolectric.buildActivity(SaveResultActivity.class, result).setup().get();
        assertEquals(app.getString(R.string.not_connect), failedText(page).getText().toString());
    }

    @Test
    public void speedTestMeasuresTheDownloadAndFloatWindowBringsItBack() throws Exception {
        connectWifi("[WPA2-PSK-CCMP][ESS]");
        SettingsPrefs.getInstance(app).setSpeedTestUrl(StandInServer.baseUrl() + "download");
        SettingsPrefs.getInstance(app).setCheckDomainUrls(Collections.singleton("localhost"));
        // Received bytes grow at 2,000,000 per second while the test downloads.
        final long t0 = System.currentTimeMillis();
        Thread feeder = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                ShadowTrafficStats.setTotalRxBytes((int) ((System.currentTimeMillis() - t0) * 2000));
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        feeder.start();
        try {
            ActivityController<CheckAllActivity> controller = start(1);
            CheckAllActivity activity = controller.get();
            // The rows before the download are paced at 1.5 s; the float window is set up with it.
            for (int i = 0; i < 100 && activity.floatView == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                Thread.sleep(20);
            }
            assertNotNull(activity.floatView);
            // In the background the float window shows; its tap brings the test back.
            controller.pause();
            activity.floatView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent back = shadowOf(activity).getNextStartedActivity();
            assertEquals(CheckAllActivity.class.getName(), back.getComponent().getClassName());
            assertEquals(1, back.getIntExtra("checkTag", -1));
            assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
            controller.resume();

            Intent result = waitForStart(activity);
            assertEquals(SaveResultActivity.class.getName(), result.getComponent().getClassName());
            assertEquals(2, result.getIntExtra("start_from", -1));
            long speed = result.getLongExtra("http_speed", -1);
            assertTrue("http_speed " + speed, speed > 1000000 && speed < 3000000);
            assertTrue(result.hasExtra("dns_speed"));
            assertEquals(1, StandInServer.downloads());
            // The speed-test servers asked for at the start are stored for the next run.
            assertEquals(1, StandInServer.received("geo_speed_test_address").size());
            assertEquals("Local", SettingsPrefs.getInstance(app).getCountry());
            assertTrue(SettingsPrefs.getInstance(app).getCheckDomainUrls().contains("127.0.0.2"));
            for (int row = 0; row < 3; row++) {
                assertEquals(1, activity.infoItems.get(row).isFinish());
            }
        } finally {
            feeder.interrupt();
        }
    }

    @Test
    public void speedTestRetriesOnAnotherServerThenOpensTheErrorPage() throws Exception {
        connectWifi("[WPA2-PSK-CCMP][ESS]");
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        // The first server answers 404, the second (the retry) refuses the connection.
        SettingsPrefs.getInstance(app).setSpeedTestUrl(StandInServer.baseUrl() + "missing,http://127.0.0.1:"
                + closedPort + "/download");
        SettingsPrefs.getInstance(app).setCheckDomainUrls(Collections.singleton("localhost"));
        // No server list this time: the switch request fails and the stored URLs stay.
        ServiceFactory.setBaseUrl("http://127.0.0.1:" + closedPort + "/");
        CheckAllActivity activity = start(1).get();

        Intent result = waitForStart(activity);
        assertEquals(SaveResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(2, result.getIntExtra("start_from", -1));
        assertFalse(result.hasExtra("http_speed"));
        assertEquals(2, activity.testIndex);
        assertTrue(((SpeedTestResult) result.getSerializableExtra("extra")).testUrl.contains(":" + closedPort + "/"));
    }

    @Test
    public void signalBoostEndsByNetworkKind() throws Exception {
        connectWifi("[WPA2-PSK-CCMP][ESS]");
        CheckAllActivity activity = start(3).get();
        Intent result = waitForStart(activity);
        assertEquals(4, result.getIntExtra("start_from", -1));
        assertEquals(5, result.getIntExtra("state", -1));
        for (int row = 0; row < 4; row++) {
            assertEquals(1, activity.infoItems.get(row).isFinish());
        }

        setActiveNetwork(ConnectivityManager.TYPE_MOBILE);
        result = waitForStart(start(3).get());
        assertEquals(6, result.getIntExtra("state", -1));
        SaveResultActivity page = Robolectric.buildActivity(SaveResultActivity.class, result).setup().get();
        assertEquals(app.getString(R.string.network_3g), failedText(page).getText().toString());

        setActiveNetwork(-1);
        result = waitForStart(start(3).get());
        assertEquals(7, result.getIntExtra("state", -1));
        page = Robolectric.buildActivity(SaveResultActivity.class, result).setup().get();
        assertEquals(app.getString(R.string.not_connect), failedText(page).getText().toString());
    }
}
