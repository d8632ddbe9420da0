package com.veltavo.wifikey.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltavo.wifikey.ads.SettingsPrefs;
import com.veltavo.wifikey.network.bean.BaseResponseBean;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Usage statistics sent to the app's server through RequestUtils. Each send blocks and runs on a
 * worker thread, except postShowNotifyCation, which only counts a show for uploadNotifyCation.
 */
public final class DataUploader {

    private static SharedPreferences getShowPrefs(Context context) {
        return context.getSharedPreferences("com.wifikey.notification_show", Context.MODE_PRIVATE);
    }

    public static void statisticsNotificationClick(String flag, Context context) {
        JSONObject json = new JSONObject();
        try {
            if (RequestUtils.makeBasicParam4Json(context, json, "statistics_notification_click")) {
                json.put("flag", flag);
                RequestUtils.requestStandard(json, BaseResponseBean.class);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Daily from the screens; a success stores today's GMT+8 day, which they compare first.
     */
    public static void sendBaseData(Context context) {
        SettingsPrefs prefs = SettingsPrefs.getInstance(context);
        JSONObject json = new JSONObject();
        try {
            if (!RequestUtils.makeBasicParam4Json(context, json, "statistics_base")) {
                return;
            }
            json.put("first_launch_time", prefs.getFirstLaunchTime());
            json.put("referrer", prefs.getReferrer());
            json.put("sub_ch", prefs.getSubCh());
            json.put("from", prefs.getStatisticFrom());
        } catch (JSONException e) {
            return;
        }
        if (RequestUtils.requestStandard(json, BaseResponseBean.class) != null) {
            prefs.setStatisticUsedDayBase(DisplayUtils.getTodayDayInYearGMT8());
        }
    }

    /**
     * Daily from MainService; a success stores today's GMT+8 day, which it compares first.
     */
    public static void sendMainData(Context context) {
        SettingsPrefs prefs = SettingsPrefs.getInstance(context);
        JSONObject json = new JSONObject();
        try {
            if (!RequestUtils.makeBasicParam4Json(context, json, "statistics_main")) {
                return;
            }
            json.put("network_protect", prefs.isNetworkProtectEnabled(context));
            json.put("device_protect", prefs.isDeviceProtectEnabled());
            json.put("quick_charge", prefs.isQuickChargeOn());
            json.put("show_tools", prefs.isSettingShowTools());
        } catch (JSONException e) {
            return;
        }
        if (RequestUtils.requestStandard(json, BaseResponseBean.class) != null) {
            prefs.setStatisticUsedDay(DisplayUtils.getTodayDayInYearGMT8());
        }
    }

    /**
     * Counts one show of the notification tag; no network, the caller is on the main thread.
     */
    public static void postShowNotifyCation(Context context, String tag) {
        SharedPreferences showPrefs = getShowPrefs(context);
        showPrefs.edit().putInt(tag, showPrefs.getInt(tag, 0) + 1).apply();
    }

    /**
     * Sends the counted shows; a success takes the sent counts off.
     */
    public static void uploadNotifyCation(Context context) {
        SharedPreferences showPrefs = getShowPrefs(context);
        Map<String, ?> counts = showPrefs.getAll();
        if (counts.isEmpty()) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            if (!RequestUtils.makeBasicParam4Json(context, json, "statistics_notification_show")) {
                return;
            }
            json.put("shows", new JSONObject(counts));
        } catch (JSONException e) {
            return;
        }
        if (RequestUtils.requestStandard(json, BaseResponseBean.class) != null) {
            SharedPreferences.Editor editor = showPrefs.edit();
            for (Map.Entry<String, ?> entry : counts.entrySet()) {
                int left = showPrefs.getInt(entry.getKey(), 0) - (Integer) entry.getValue();
                if (left > 0) {
                    editor.putInt(entry.getKey(), left);
                } else {
                    editor.remove(entry.getKey());
                }
            }
            editor.apply();
        }
    }
}
