package com.veltavo.wifikey.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.veltavo.wifikey.ads.SettingsPrefs;
import com.veltavo.wifikey.db.DeviceDatabase;
import com.veltavo.wifikey.util.RemoteServiceConfig;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.time.Duration;
import java.time.Instant;
import java.util.function.BooleanSupplier;

/**
 * The device tests' network: the shadowed Wi-Fi has 127.0.0.5/24, so a LAN scan probes loopback only and
 * drops this machine's real ARP rows (outside that subnet).
 */
public final class LoopbackLan {
    public static final String SSID = "\"HomeNet\"";
    /** Its prefix is Apple's in assets/mac_vendors.txt. */
    public static final String MY_MAC = "60:8b:0e:12:34:56";

    private LoopbackLan() {
    }

    /**
     * Drops what earlier tests of this JVM left in the singletons and on the bus, sets the clock to the real
     * time, accepts the terms and connects Wi-Fi.
     */
    public static Application connect(String mac) throws Exception {
        EventBus bus = EventBus.getDefault();
        Object scanner = take(DeviceScanner.class);
        if (scanner != null && bus.isRegistered(scanner)) {
            bus.unregister(scanner);
        }
        DeviceDatabase db = (DeviceDatabase) take(DeviceDatabase.class);
        if (db != null) {
            db.close();
        }
        take(SettingsPrefs.class);
        take(RemoteServiceConfig.class);
        bus.removeAllStickyEvents();

        Application app = RuntimeEnvironment.getApplication();
        SettingsPrefs.getInstance(app).setTermsPrivacyAccepted(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 5}));
        shadowOf(info).setSSID("HomeNet");
        shadowOf(info).setMacAddress(mac);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = info.getIpAddress();
        dhcp.netmask = 0x00FFFFFF;
        shadowOf(wifi).setDhcpInfo(dhcp);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        return app;
    }

    /** Idles the main looper until the condition holds; fails after about 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        Instant end = Instant.now().plusSeconds(10);
        while (Instant.now().isBefore(end)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    private static Object take(Class<?> type) throws Exception {
        Field field = type.getDeclaredField("instance");
        field.setAccessible(true);
        Object old = field.get(null);
        field.set(null, null);
        return old;
    }
}
