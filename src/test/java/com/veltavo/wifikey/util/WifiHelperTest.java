package com.veltavo.wifikey.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.veltavo.wifikey.R;
import com.veltavo.wifikey.event.message.EventConnectionTypeChanged;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class WifiHelperTest {

    /** Quoted (WifiInfo) and unquoted (ScanResult) SSIDs match; the SSIDs that name no network match nothing. */
    @Test
    public void ssidQuoteAndValidityRules() {
        assertTrue(WifiHelper.isSameSSID("\"Home\"", "Home"));
        assertTrue(WifiHelper.isSameSSID("Home", "\"Home\""));
        assertFalse(WifiHelper.isSameSSID("\"Home\"", "Home2"));
        assertFalse(WifiHelper.isSameSSID(WifiManager.UNKNOWN_SSID, WifiManager.UNKNOWN_SSID));
        assertFalse(WifiHelper.isSameSSID("0x", "0x"));
        assertFalse(WifiHelper.isSameSSID("\"\"", ""));
        assertFalse(WifiHelper.isSameSSID(null, null));

        // validity keeps the quotes; quote removal is the separate step callers chain after it
        assertEquals("\"Home\"", WifiHelper.convertValidString("\"Home\""));
        assertEquals("", WifiHelper.convertValidString(WifiManager.UNKNOWN_SSID));
        assertEquals("", WifiHelper.removeQuotedAndValidString(null));
        assertEquals("Home", WifiHelper.removeQuotedAndValidString("\"Home\""));
        assertEquals("\"", WifiHelper.removeQuotedString("\""));

        assertEquals("\"Home\"", WifiHelper.convertToQuotedString("Home"));
        assertEquals("\"Home\"", WifiHelper.convertToQuotedString("\"Home\""));
        assertEquals("", WifiHelper.convertToQuotedString(""));
    }

    private static NetworkInfo network(int type, int subType) {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subType, true,
                NetworkInfo.State.CONNECTED);
    }

    /** The codes the event carries from the active network, the names shown for them, and the speed class. */
    @Test
    public void connectionTypeCodesAndTheirNames() {
        Context context = RuntimeEnvironment.getApplication();
        int mobile = ConnectivityManager.TYPE_MOBILE;
        assertEquals(4096, new EventConnectionTypeChanged(network(ConnectivityManager.TYPE_WIFI, 0)).connectionType);
        assertEquals(8193, new EventConnectionTypeChanged(network(mobile, TelephonyManager.NETWORK_TYPE_EDGE)).connectionType);
        assertEquals(8194, new EventConnectionTypeChanged(network(mobile, TelephonyManager.NETWORK_TYPE_HSPA)).connectionType);
        assertEquals(8196, new EventConnectionTypeChanged(network(mobile, TelephonyManager.NETWORK_TYPE_LTE)).connectionType);
        assertEquals(8196, new EventConnectionTypeChanged(network(ConnectivityManager.TYPE_MOBILE_HIPRI,
                TelephonyManager.NETWORK_TYPE_NR)).connectionType);
        assertEquals(0x2000, new EventConnectionTypeChanged(network(mobile, TelephonyManager.NETWORK_TYPE_UNKNOWN)).connectionType);
        assertEquals(268435458, new EventConnectionTypeChanged(null).connectionType);
        assertEquals(268435457, new EventConnectionTypeChanged(network(ConnectivityManager.TYPE_ETHERNET, 0)).connectionType);

        assertEquals("Op " + context.getString(R.string.network_2g), NetworkUtils.getNetworkStateStr(context, 8193, "Op"));
        String network = " " + context.getString(R.string.tools_bar_mobile_network);
        assertEquals(context.getString(R.string.network_3g2) + network, NetworkUtils.getNetworkStateStr(context, 8194, ""));
        assertEquals(context.getString(R.string.network_4g) + network, NetworkUtils.getNetworkStateStr(context, 8196, null));
        assertEquals(context.getString(R.string.no_networks), NetworkUtils.getNetworkStateStr(context, 268435458, "Op"));
        assertEquals("", NetworkUtils.getNetworkStateStr(context, 268435457, "Op"));

        assertTrue(NetworkUtils.isConnectionFast(ConnectivityManager.TYPE_WIFI, TelephonyManager.NETWORK_TYPE_UNKNOWN));
        assertTrue(NetworkUtils.isConnectionFast(mobile, TelephonyManager.NETWORK_TYPE_HSPA));
        assertFalse(NetworkUtils.isConnectionFast(mobile, TelephonyManager.NETWORK_TYPE_EDGE));
    }
}
