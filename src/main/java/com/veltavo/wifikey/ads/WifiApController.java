/*
 * Turns the device Wi-Fi hotspot on and off, reads its configuration and state by calling hidden
 * WifiManager methods through reflection. Each method catches every exception, prints it and
 * returns its default: false for the boolean calls, null for the configuration. The four public
 * methods share only the WifiManager fetched in the constructor, and none needs to be called
 * before another.
 */
package com.veltavo.wifikey.ads;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.flurry.android.FlurryAgent;

import java.lang.reflect.Method;

/**
 * Manager the AP hotspots
 */
public final class WifiApController {

    /**
     * Fetched once in the constructor; every reflective call targets this instance.
     */
    private final WifiManager wifiManager;
    private Context context;

    public WifiApController(Context context) {
        this.context = context;
        wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * 打开热点
     *
     * @param ssid     热点名称
     * @param password 热点密码
     * @param hasPwd   false开启无密码热点，true开启有密码热点
     */
    public final boolean openWifiAp(String ssid, String password, boolean hasPwd) {
        FlurryAgent.logEvent("个人热点-开启");
        // Wi-Fi client mode is switched off before the hotspot is enabled; the result of that call
        // is not checked.
        wifiManager.setWifiEnabled(false);
        boolean result = false;
        try {
            // Boolean.TYPE matches the primitive boolean parameter; if the method can't be found
            // or invoked, the result stays false.
            Method method = wifiManager.getClass()
                    .getMethod("setWifiApEnabled", WifiConfiguration.class, Boolean.TYPE);

            WifiConfiguration netConfig = new WifiConfiguration();
            netConfig.SSID = ssid;
            netConfig.preSharedKey = password;
            // Only with hasPwd are the auth, protocol, WPA-PSK and cipher bits set; otherwise just
            // SSID and preSharedKey are assigned.
            if (hasPwd) {
                netConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                netConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                netConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                netConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                netConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                netConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                netConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                netConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            }
            // A null return would fail unboxing, and the catch below then leaves the result false.
            result = (Boolean) method.invoke(wifiManager, netConfig, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取WifiAp配置
     */
    public final WifiConfiguration getWifiApConfiguration() {
        WifiConfiguration wifiConfiguration = null;
        try {
            // Returns null whenever the lookup or call fails.
            Method method = wifiManager.getClass().getMethod("getWifiApConfiguration");
            wifiConfiguration = (WifiConfiguration) method.invoke(wifiManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wifiConfiguration;
    }

    /**
     * 判断WifiAP开启状态
     */
    public final boolean isWifiApEnabled() {
        boolean enabled = false;
        try {
            Method method = wifiManager.getClass().getMethod("isWifiApEnabled");
            // Makes the reflected method callable even if it isn't public; failures return false.
            method.setAccessible(true);
            enabled = (Boolean) method.invoke(wifiManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enabled;
    }

    /**
     * 关闭wifiAp
     */
    public final boolean closeWifiAp() {

        boolean result = false;
        try {
            Method method = wifiManager.getClass()
                    .getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            // Passes a null configuration with false to turn the hotspot off; boolean.class is the
            // same type as Boolean.TYPE used in openWifiAp.
            result = (boolean) method.invoke(wifiManager, null, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
