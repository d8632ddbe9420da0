package com.veltavo.wifikey.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.veltavo.wifikey.ads.SettingsPrefs;
import com.veltavo.wifikey.ads.WifiDbHelper;
import com.veltavo.wifikey.greendao.DaoManager;
import com.veltavo.wifikey.network.ServiceFactory;
import com.veltavo.wifikey.server.StandInServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;

/** Shared set-up of the Wi-Fi tests: stand-in server, fresh database, Wi-Fi on with a loopback address. */
public final class WifiEnv {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static WifiManager wifi() {
        return (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
    }

    /** Starts the stand-in server, forgets the database of earlier tests, switches Wi-Fi on (not connected). */
    public static void setUp() throws Exception {
        StandInServer.start(0);
        ServiceFactory.setBaseUrl(StandInServer.baseUrl());
        // the app keeps its database and helper in statics, which outlive one test's application
        clearStatic(DaoManager.class, "daoMaster");
        clearStatic(WifiDbHelper.class, "instance");
        SettingsPrefs.getInstance(app()).setTermsPrivacyAccepted(true);
        wifi().setWifiEnabled(true);
        setConnection(null, null, false);
    }

    /** The device's connection: ssid (unquoted; WifiInfo quotes it) or null for none; the address is always on loopback. */
    public static void setConnection(String ssid, String bssid, boolean connected) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        ShadowWifiInfo shadow = shadowOf(info);
        shadow.setInetAddress(InetAddress.getByName("127.0.0.5"));
        if (ssid != null) {
            shadow.setSSID(ssid);
            shadow.setBSSID(bssid);
        }
        shadowOf(wifi()).setConnectionInfo(info);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    public static void setScan(ScanResult... results) {
        shadowOf(wifi()).setScanResults(Arrays.asList(results));
    }

    public static ScanResult ap(String ssid, String bssid, String capabilities, int level) {
        return ShadowScanResult.newInstance(ssid, bssid, capabilities, level, 2437);
    }

    /** The Intent an ActivityNavigator call starts from an activity. */
    public static Intent navigate(Consumer<Activity> call) {
        Activity from = Robolectric.buildActivity(Activity.class).create().get();
        call.accept(from);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Runs the main looper (its clock 100 ms a step) until the condition holds (at most 10 s). */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    public static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
