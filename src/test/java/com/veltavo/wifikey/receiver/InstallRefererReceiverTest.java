package com.veltavo.wifikey.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.ads.conversiontracking.InstallReceiver;
import com.sdk.config.core.ConfigManager;
import com.veltavo.wifikey.ads.SettingsPrefs;
import com.veltavo.wifikey.service.ServiceFixture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InstallRefererReceiverTest {

    @Before
    public void setUp() throws Exception {
        ServiceFixture.reset();
        InstallReceiver.REFERRERS.clear();
    }

    @Test
    public void referrerStoresChannelAndSubChannelAndIsHandedOn() {
        Intent install = new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(ServiceFixture.app().getPackageName())
                .putExtra("referrer", "channel%3Dabc%26sub_ch%3Dx");
        ServiceFixture.app().sendBroadcast(install);
        shadowOf(Looper.getMainLooper()).idle();

        SettingsPrefs prefs = ServiceFixture.prefs();
        assertEquals("abc", prefs.getChannel());
        assertEquals("x", prefs.getSubCh());
        assertEquals("channel=abc&sub_ch=x", prefs.getReferrer());
        assertEquals("abc", ConfigManager.getInstance(ServiceFixture.app()).getChannel());
        assertEquals(1, InstallReceiver.REFERRERS.size());
        assertEquals("channel%3Dabc%26sub_ch%3Dx", InstallReceiver.REFERRERS.get(0));
    }

    @Test
    public void emptySubChannelKeepsTheChannel() {
        ServiceFixture.app().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(ServiceFixture.app().getPackageName())
                .putExtra("referrer", "sub_ch%3D%26channel%3Dabc"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("abc", ServiceFixture.prefs().getChannel());
        assertEquals(1, InstallReceiver.REFERRERS.size());
    }
}
