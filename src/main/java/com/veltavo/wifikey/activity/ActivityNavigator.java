/*
 * Static helpers that build Intents for the app's screens and either return them or start them at
 * once. The get...Intent methods only build and return an Intent, while the to... methods start
 * one, either from a getter or from an Intent built inline. Each target screen reads its input
 * back from the string-keyed extras set here, so a key or value type changed here must also change
 * where it is read. Most getters add FLAG_ACTIVITY_CLEAR_TOP, so starting a screen that is already
 * in the task finishes the screens above it instead of stacking a second copy. The four
 * toSaveResultCheck... helpers all feed the long toSaveResult, which leaves out any extra whose
 * argument is -1.
 */
package com.veltavo.wifikey.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.veltavo.wifikey.beans.WifiInfo2;
import com.veltavo.wifikey.beans.WifiSpot;
import com.veltavo.wifikey.beans.CpuInfoBean;
import com.veltavo.wifikey.ads.SettingsPrefs;
import com.veltavo.wifikey.util.SpeedTestResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds no state, and every method is static, so it can be called from any screen that has a
 * Context.
 */
public final class ActivityNavigator {

    // 该全部界面跳转都写在一起

    public static void toWifiConnectActivity(Context context, WifiInfo2 wifiSpeedTestBean, int connectType, String pwd,
            boolean isUploadPwd) {
        // The connect screen reads the Wi-Fi bean, connect type, password and upload choice from
        // these four keys. There is no null check here, so the context must be non-null.
        Intent intent = new Intent(context, WIfiConnectActivity.class);
        intent.putExtra("currentWifiInfoBean", wifiSpeedTestBean);
        intent.putExtra("connectType", connectType);
        intent.putExtra("pwd", pwd);
        intent.putExtra("isUploadPwd", isUploadPwd);
        context.startActivity(intent);
    }

    public static void toConnectFailedActivity(Context context) {
        context.startActivity(new Intent(context, WifiConnectFailedActivity.class));
    }

    public static void toConnectSuccessActivity(Context context) {
        context.startActivity(new Intent(context, WifiConnectSuccessActivity.class));
    }

    public static void toNetworkSpeed(Context context) {
        // Unlike the unguarded helpers, a null context is a no-op here rather than a crash.
        if (context != null) {
            context.startActivity(getNetworkSpeedIntent(context, false));
        }
    }

    public static void toWIfiListResultActivity(Context context) {
        Intent i = new Intent(context, WifiListResultActivity.class);
        context.startActivity(i);
    }

    /**
     * The map and list are put under "wifikeymap" and "wifikeylist", which the result screen reads
     * back.
     */
    public static void toWIfiListResultActivity(Context context, HashMap map, ArrayList<WifiSpot> list) {
        Intent i = new Intent(context, WifiListResultActivity.class);
        i.putExtra("wifikeymap", map);
        i.putExtra("wifikeylist", list);
        // setFlags replaces any earlier flags, so CLEAR_TOP is the only flag on this Intent.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
    }

    public static void goOpenUrl(Context context, String url, String title) {
        // Any exception from building or starting the browser screen is printed and swallowed, so
        // the caller carries on as if nothing happened.
        try {
            Intent browserIntent = new Intent(context, BrowserActivity.class);
            browserIntent.putExtra("fromAboutUsURL", url);
            browserIntent.putExtra("fromAboutUsTitle", title);
            context.startActivity(browserIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the second splash screen only when the incoming intent asks for it and at least an
     * hour has passed since the stored splash time.
     */
    public static void showSplashActivity(Intent intent, Context app) {
        long currentTimeMills = System.currentTimeMillis();
        boolean isFromNotification = intent.getBooleanExtra("is_show_splash_page", false);
        long showSplashTime = SettingsPrefs.getInstance(app).getShowSplashTime();

        // 3600000 ms is 60 minutes. For example, with a stored time of 10:00 and a current time of
        // 10:30, the difference is 1800000, so nothing is shown.
        if ((currentTimeMills - showSplashTime > 3600000) && isFromNotification) {
            // Clearing the flag on the caller's own intent means a later call with the same intent
            // does not show the splash again.
            intent.putExtra("is_show_splash_page", false);
            Intent itn = new Intent(app, Splash2Activity.class);
            itn.putExtra("from_notification", true);
            app.startActivity(itn);
        }
    }

    public static void backToSpeedTest(CheckAllActivity context) {
        if (context != null) {
            Intent infotn = context.getIntent();
            // Reuses the screen's own intent with CLEAR_TOP|SINGLE_TOP, so the existing
            // CheckAllActivity receives it through onNewIntent instead of being recreated, and the
            // screens above it are finished.
            infotn.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(infotn);
        }
    }

    public static Intent getMainIntent(Context context, int index, boolean isEnterToolsBar) {
        Intent intent = new Intent(context, MainActivity.class);
        // An index of -1 leaves "fragment_index" out, so MainActivity falls back to whatever
        // default it reads when the key is absent.
        if (index != -1) {
            intent.putExtra("fragment_index", index);
        }
        intent.putExtra("enter_tools_bar", isEnterToolsBar);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static Intent getDevicesIntent(Context context, int from) {
        Intent intent = new Intent(context, DevicesActivity.class);
        intent.putExtra("from", from);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return intent;
    }

    public static Intent getCheckAllIntent(Context context, int startType, int testType,
            boolean isNeedRedirect, String flag, boolean isEnterToolsBar) {
        Intent intent = new Intent(context, CheckAllActivity.class);
        intent.putExtra("start", startType);
        intent.putExtra("checkTag", testType);
        intent.putExtra("checkAll", isNeedRedirect);
        // This flag is read and then blanked by BaseActivity.onResume. A null or empty value skips
        // its notification-guide handling.
        intent.putExtra("NOTIFICATION_FLAG", flag);
        intent.putExtra("enter_tools_bar", isEnterToolsBar);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static void toMain(Context context, int index) {
        if (context != null) {
            context.startActivity(getMainIntent(context, index, false));
        }
    }

    public static void toMain(Context context, int index, int start) {
        if (context != null) {
            Intent intent = getMainIntent(context, index, false);
            intent.putExtra("start", start);
            context.startActivity(intent);
        }
    }

    public static void toCheckAll(Context context, int startType,
            int testType, boolean isEnterToolsBar) {
        if (context != null) {
            // Starts with redirect off and no notification flag.
            context.startActivity(getCheckAllIntent(context, startType, testType, false, null,
                    isEnterToolsBar));
        }
    }

    public static void toCheckAll(Context context, int startType, int testType) {
        // Defaults to not entering from the tools bar.
        toCheckAll(context, startType, testType, false);
    }

    public static void toSaveResultCheckAllNormal(Context context, int startFrom, long dnsSpeed, long speed,
            boolean isEnterToolsBar, boolean isEnterScreenLock, SpeedTestResult extra) {
        // The screen is "normal" unless it came from start 2 with no DNS result. For example,
        // startFrom 2 with dnsSpeed 0 gives false and keeps the animation, while startFrom 1 with
        // dnsSpeed 0 gives true.
        toSaveResult(context, (dnsSpeed != 0 || startFrom != 2),
                startFrom, -1,
                true, false, -1, dnsSpeed, speed, isEnterToolsBar, isEnterScreenLock, -1, -1, extra);
    }

    public static void toSaveResultCheckSpeedError(Context context, long dnsSpeed, boolean isEnterToolsBar,
            boolean isEnterScreenLock, SpeedTestResult extra) {
        // A failed speed test passes speed -1, so "http_speed" is omitted, and
        // "speed_test_success" is false.
        toSaveResult(context, false, 2, -1,
                false, false, -1, dnsSpeed, -1, isEnterToolsBar, isEnterScreenLock, -1, -1, extra);
    }

    public static void toSaveResultCheckSecurity(Context context, boolean isSuccess, int state,
            boolean isEnterToolsBar, boolean isEnterScreenLock, Integer extra) {
        // The security check uses start 3, and its -1 DNS and HTTP speeds are left out of the
        // Intent.
        toSaveResult(context, true, 3, -1, false,
                isSuccess, state, -1, -1, isEnterToolsBar, isEnterScreenLock, -1, -1, extra);
    }

    public static void toSaveResultCheckWifi(Context context, int boostPercent,
            boolean isEnterToolsBar, boolean isEnterScreenLock) {
        // The boost percent is passed in the percent slot, so the result screen finds it under
        // "state", not "boost_percent".
        toSaveResult(context, true, 4,
                3, false, false, -1, -1, -1, isEnterToolsBar, isEnterScreenLock, boostPercent, -1, null);
    }

    /**
     * Shorter form that always sets "enter_tools_bar" to true, sets no flags, and writes every
     * value without any -1 check.
     */
    public static void toSaveResult(Context context, int startFrom, int apps, int cpuPercent, long memSize) {
        Intent intent = new Intent(context, SaveResultActivity.class);
        intent.putExtra("apps", apps);
        intent.putExtra("start_from", startFrom);
        intent.putExtra("cpuPercent", cpuPercent);
        intent.putExtra("memSize", memSize);
        intent.putExtra("enter_tools_bar", true);
        context.startActivity(intent);
    }

    public static void toSaveResult(Context context, boolean isNormal, int startFrom, int popup_type,
            boolean isSpeedSuccess, boolean isCheckSuccess, int safeState, long dnsSpeed, long speed,
            boolean isEnterToolsBar, boolean isEnterScreenLock, int percent, long processMemory, Serializable extra) {
        Intent intent = new Intent(context, SaveResultActivity.class);
        // setFlags replaces all flags, so a normal result opens with NO_ANIMATION and nothing
        // else.
        if (isNormal) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }

        // Every -1 below is a sentinel meaning "absent": the key is skipped so the receiver's
        // default applies.
        if (startFrom != -1) {
            intent.putExtra("start_from", startFrom);
        }

        // These three success/step extras are written on every call, even when they do not apply
        // to the start type.
        intent.putExtra("security_test_success", isCheckSuccess);
        intent.putExtra("security_step", safeState);

        intent.putExtra("speed_test_success", isSpeedSuccess);

        if (dnsSpeed != -1) {
            intent.putExtra("dns_speed", dnsSpeed);
        }
        if (speed != -1) {
            intent.putExtra("http_speed", speed);
        }
        intent.putExtra("enter_tools_bar", isEnterToolsBar);
        intent.putExtra("enter_screen_lock", isEnterScreenLock);

        // percent lands under "state" and processMemory under "boost_percent". Keep these pairings
        // in step with the result screen.
        if (percent != -1) {
            intent.putExtra("state", percent);
        }

        if (processMemory != -1) {
            intent.putExtra("boost_percent", processMemory);
        }

        // extra may be null, as toSaveResultCheckWifi passes.
        intent.putExtra("extra", extra);

        context.startActivity(intent);
    }

    public static void toSearchActivity(Context context) {
        context.startActivity(new Intent(context, WifiKeySearchActivity.class));
    }

    public static void toProcessInfoActvivty(Context context) {
        context.startActivity(getProcessInfoIntent(context, false));
    }

    public static Intent getProcessInfoIntentNotify(Context context, boolean isFromNotification, boolean enterToolsbar,
            HashMap<Integer, CpuInfoBean> cpuMapFlag,
            Long cpuTotalPercent) {
        Intent intent = new Intent(context, ProcessInfoActivity.class);
        // The notification flag is stored as "is_cpu_boost". The CPU map and total percent travel
        // with it for the process screen.
        intent.putExtra("is_cpu_boost", isFromNotification);
        intent.putExtra("enter_tools_bar", enterToolsbar);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("cpu_map_flag", cpuMapFlag);
        intent.putExtra("cpu_TOTAL_PERCENT", cpuTotalPercent);

        return intent;
    }

    public static Intent getProcessInfoIntent(Context context, boolean enterToolsbar) {
        Intent intent = new Intent(context, ProcessInfoActivity.class);
        intent.putExtra("enter_tools_bar", enterToolsbar);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    // 进入手机热点
    public static void toPortableHotspot(Context context) {
        if (context != null) {
            context.startActivity(getPortableHotspotIntent(context, false));
        }
    }

    public static Intent getPortableHotspotIntent(Context context,
            boolean enterToolsbar) {
        Intent intent = new Intent(context, PortableHotspotActivity.class);
        intent.putExtra("enter_tools_bar", enterToolsbar);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static Intent getNetworkSpeedIntent(Context context,
            boolean enterToolsbar) {
        Intent intent = new Intent(context, NetworkSpeedActivity.class);
        intent.putExtra("enter_tools_bar", enterToolsbar);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static Intent getSpyProtect(Context context, String ssid, int from) {
        // This getter adds no CLEAR_TOP, unlike its neighbours, so a second copy can stack on the
        // first.
        Intent intent = new Intent(context, SpyProtectActivity.class);
        intent.putExtra("ssid", ssid);
        intent.putExtra("from", from);
        return intent;
    }

    public static void toAppIgnoreList(Activity context, int code) {
        if (context != null) {
            Intent intent = new Intent(context, AppIgnoreListActivity.class);
            // Needs an Activity because only an Activity can start for a result. The chosen code
            // comes back to that Activity's onActivityResult.
            context.startActivityForResult(intent, code);
        }
    }

    public static void toLanguageActivity(Activity context, int code) {
        if (context != null) {
            Intent intent = new Intent(context, LanguageActivity.class);
            context.startActivityForResult(intent, code);
        }
    }

    public static void toAbout(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, AboutActivity.class);
            context.startActivity(intent);
        }
    }

    public static void toDevices(Context context) {
        if (context != null) {
            // from -1 marks an ordinary entry with no particular source.
            context.startActivity(getDevicesIntent(context, -1));
        }
    }

    public static void toSplash(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, SplashActivity.class);
            context.startActivity(intent);
        }
    }

    public static void toCleanHistory(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, CleanHistoryActivity.class);
            context.startActivity(intent);
        }
    }

    public static void toMap(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, MapActivity.class);
            context.startActivity(intent);
        }
    }

    public static void toSetting(Context context, boolean langchanged) {
        if (context != null) {
            Intent intent = new Intent(context, SettingActivity.class);
            intent.putExtra("langchanged", langchanged);
            context.startActivity(intent);
        }
    }

    public static void toDeviceOffline(Context context, String ssid) {
        if (context != null) {
            // A null or empty SSID does nothing, so the offline screen is never opened without a
            // network name.
            if (!TextUtils.isEmpty(ssid)) {
                Intent intent = new Intent(context, DeviceOfflineActivity.class);
                intent.putExtra("ssid", ssid);
                context.startActivity(intent);
            }
        }
    }
}
