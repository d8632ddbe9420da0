package com.veltavo.wifikey.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiManager;

@RunWith(RobolectricTestRunner.class)
public class DisplayUtilsTest {

    /** The improvement the signal boost stored counts for the boosted BSSID only, and the sum stops at 100. */
    @Test
    public void signalPercentAddsStoredImprovementOfBoostedNetworkUpTo100() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowWifiManager.setSignalLevelInPercent(0.6f);
        SharedPreferences boosted = context.getSharedPreferences("wifiAcceleration", Context.MODE_PRIVATE);
        boosted.edit().putString("KEY_BSSID", "00:11:22:33:44:55").putInt("improve", 15).commit();

        assertEquals(75, DisplayUtils.levelPercentAndSingleImprove(context, -60, "00:11:22:33:44:55"));
        assertEquals(60, DisplayUtils.levelPercentAndSingleImprove(context, -60, "66:77:88:99:aa:bb"));
        assertEquals(60, DisplayUtils.levelPercentAndSingleImprove(context, -60, null));

        ShadowWifiManager.setSignalLevelInPercent(0.9f);
        assertEquals(100, DisplayUtils.levelPercentAndSingleImprove(context, -45, "00:11:22:33:44:55"));
    }

    /** The speed dashboard's labels (doubling from 200K) and the process dialog's CPU time in 1/100 s ticks. */
    @Test
    public void dashboardSizeLabelsAndCpuTime() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("0", DisplayUtils.formatFileSize(0));
        assertEquals("1023", DisplayUtils.formatFileSize(1023));
        assertEquals("200K", DisplayUtils.formatFileSize(204800));
        assertEquals("1.6M", DisplayUtils.formatFileSize(1638400));
        assertEquals("50M", DisplayUtils.formatFileSize(52428800));

        assertEquals("01:05", DisplayUtils.formatTime(context, 6500));
        assertEquals("1:01:01", DisplayUtils.formatTime(context, 366100));
    }
}
