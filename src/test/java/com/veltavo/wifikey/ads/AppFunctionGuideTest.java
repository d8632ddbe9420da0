package com.veltavo.wifikey.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.activity.ActivityNavigator;
import com.veltavo.wifikey.activity.CheckAllActivity;
import com.veltavo.wifikey.activity.ExitLionAdsActivity;
import com.veltavo.wifikey.activity.MainActivity;
import com.veltavo.wifikey.activity.WifiEnv;
import com.veltavo.wifikey.server.StandInServer;
import com.veltavo.wifikey.service.ServiceFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The daily guide dialog that Back on the main screen shows, with the device on "Home". */
@RunWith(RobolectricTestRunner.class)
public class AppFunctionGuideTest {

    @Before
    public void setUp() throws Exception {
        ServiceFixture.reset();
        ServiceFixture.setStatic(AppFunctionGuide.class, "instance", null);
        WifiEnv.setUp();
        WifiEnv.setConnection("Home", "00:11:22:33:44:05", true);
        WifiDbHelper.getInstance(WifiEnv.app()).saveWifiConfig("Home", "secret123", 3, 1, 0, 0, null, false);
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    private static MainActivity open(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        WifiEnv.idle(1);
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // only what Back starts counts
        }
        return activity;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void failedCheckGuideQuitsThroughTheExitScreenOncePerDay() {
        WifiDbHelper.getInstance(WifiEnv.app()).updateSafe(3); // the last check stopped at step 3
        MainActivity activity = open(ActivityNavigator.getMainIntent(WifiEnv.app(), 0, false));

        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.app_function_guide_wifi_check_title), text(dialog, R.id.tv_title));
        assertEquals(activity.getString(R.string.quit), text(dialog, R.id.tv_cancel));
        assertNull(shadowOf(activity).getNextStartedActivity());
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertEquals(ExitLionAdsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // shown today: the next Back goes straight to the exit screen
        ShadowDialog.reset();
        activity.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(ExitLionAdsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void afterTheSafetyNotificationTheSignalGuideOnlyCloses() {
        WifiDbHelper.getInstance(WifiEnv.app()).updateSafe(5); // safe: the signal guide comes next
        // the main screen as the safety-check notification opens it
        Intent fromNotification = ActivityNavigator.getMainIntent(WifiEnv.app(), 1, true)
                .putExtra("NOTIFICATION_FLAG", "click_notification_safe_check");
        MainActivity activity = open(fromNotification);
        assertFalse(AppFunctionGuide.getInstance().isDoubleClickQuitShow());

        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.app_function_guide_signal_title), text(dialog, R.id.tv_title));
        assertEquals(activity.getString(R.string.ignore), text(dialog, R.id.tv_cancel));
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        dialog.findViewById(R.id.tv_action).performClick();
        Intent check = shadowOf(activity).getNextStartedActivity();
        assertEquals(CheckAllActivity.class.getName(), check.getComponent().getClassName());
        assertEquals(3, check.getIntExtra("checkTag", 0));
        assertEquals(1, SettingsPrefs.getInstance(activity).getAppFunctionGuideLastType());
    }
}
