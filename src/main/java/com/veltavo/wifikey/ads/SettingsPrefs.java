/*
 * Keeps app-wide settings, flags and timestamps in one private SharedPreferences file, reached
 * through a single instance created on first use. Each getter reads one key and returns a fixed
 * default when that key has never been written, so callers get 0, -1, an empty string, "0", null,
 * true or false instead of a missing value. Setters write through apply(), which updates the
 * in-memory values at once and saves to disk in the background. A few methods write several keys
 * through one editor so they change together. getSp hands out the underlying store for keys that
 * have no wrapper here.
 */
package com.veltavo.wifikey.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltavo.wifikey.network.bean.WifiSettingResponse;
import com.veltavo.wifikey.util.DisplayUtils2;

import java.util.HashSet;
import java.util.Set;

public final class SettingsPrefs {

    /**
     * Null until the first getInstance call, then reused for the rest of the process.
     */
    private static SettingsPrefs instance;

    /**
     * Opened once in the constructor; every accessor below reads or writes this one store.
     */
    private SharedPreferences prefs;

    /**
     * Reachable only through getInstance. The file name decides which store every key lives in, so
     * changing it makes every getter fall back to its default.
     */
    private SettingsPrefs(Context context) {
        prefs = context.getSharedPreferences("com.wifikey.setting_pref", Context.MODE_PRIVATE);
    }

    /**
     * Builds the instance from the application context, so a short-lived Activity passed in is not
     * held by the static field. Once the instance exists, the context argument of later calls is
     * ignored.
     */
    public static SettingsPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsPrefs(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Both keys go through one editor and one apply(), so the stored package name and the switch
     * time always change together.
     */
    public void switchLionToolbarLastPkg(final String packageName) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString("lion_toolbar_last_pkg", packageName);
        editor.putLong("lion_toolbar_switch_time", System.currentTimeMillis());
        editor.apply();
    }

    public String getLionToolbarLastPkg() {
        // Returns null rather than an empty string when no package has been stored, unlike most
        // string getters here.
        return prefs.getString("lion_toolbar_last_pkg", null);
    }

    public long getLionToolbarSwitchTime() {
        // 0 means switchLionToolbarLastPkg has never run; otherwise it holds the
        // System.currentTimeMillis value taken when the name was stored.
        return prefs.getLong("lion_toolbar_switch_time", 0L);
    }

    public void setLastblockNotification(long time) {
        // Stores the time exactly as given; nothing here checks it against the current clock.
        prefs.edit().putLong("last_block_notification", time).apply();
    }

    public long getLastblockNotification() {
        return prefs.getLong("last_block_notification", 0);
    }

    public void setServerWifiEnableDay(int day) {
        prefs.edit().putInt("server_wifi_enable_day", day).apply();
    }

    public int getServerWifiEnableDay() {
        return prefs.getInt("server_wifi_enable_day", 0);
    }

    public String getLastConnectedSsid() {
        // Empty string, not null, when no SSID has been saved, so callers can compare it without a
        // null check.
        return prefs.getString("last_connected_ssid", "");
    }

    public void setLastConnectedSsid(String lastConnectedSsid) {
        prefs.edit().putString("last_connected_ssid", lastConnectedSsid).apply();
    }

    public int getStatisticUsedDay() {
        return prefs.getInt("used_day", 0);
    }

    public void setStatisticUsedDay(int statisticUsedDay) {
        prefs.edit().putInt("used_day", statisticUsedDay).apply();
    }

    public int getStatisticUsedDayBase() {
        return prefs.getInt("used_day_base", 0);
    }

    public void setStatisticUsedDayBase(int statisticUsedDayBase) {
        prefs.edit().putInt("used_day_base", statisticUsedDayBase).apply();
    }

    public String getStatisticFrom() {
        return prefs.getString("statistic_from", "");
    }

    public void setStatisticFrom(String statisticFrom) {
        prefs.edit().putString("statistic_from", statisticFrom).apply();
    }

    public String getNotificationFilterApp() {
        return prefs.getString("notification_filter_app", "");
    }

    public void setNotificationFilterApp(String filterApp) {
        prefs.edit().putString("notification_filter_app", filterApp).apply();
    }

    public String getGoogleLatitude() {
        // Coordinates are kept as strings, and an unset value reads back as "0" rather than empty,
        // so callers that parse it as a number get zero instead of a parse failure.
        return prefs.getString("google_latitude", "0");
    }

    public void setGoogleLatitude(String latitude) {
        prefs.edit().putString("google_latitude", latitude).apply();
    }

    public String getGoogleLongitude() {
        return prefs.getString("google_longitude", "0");
    }

    public void setGoogleLongitude(String longitude) {
        prefs.edit().putString("google_longitude", longitude).apply();
    }

    public String getBaiduLatitude() {
        return prefs.getString("baidu_latitude", "0");
    }

    public void setBaiduLatitude(String latitude) {
        prefs.edit().putString("baidu_latitude", latitude).apply();
    }

    public String getBaiduLongitude() {
        return prefs.getString("baidu_longitude", "0");
    }

    public void setBaiduLongitude(String longitude) {
        prefs.edit().putString("baidu_longitude", longitude).apply();
    }

    public long getFirstLaunchTime() {
        // The key is spelled appFirstLanchTime. Keep that exact spelling, or values already stored
        // under it read back as 0.
        return prefs.getLong("appFirstLanchTime", 0);
    }

    public void setFirstLaunchTime(long first_time) {
        prefs.edit().putLong("appFirstLanchTime", first_time).apply();
    }

    public void setDhid(String discovery_id) {
        prefs.edit().putString("dhid", discovery_id).apply();
    }

    public String getDhid() {
        return prefs.getString("dhid", "");
    }

    public boolean isTermsPrivacyAccepted() {
        // False until setTermsPrivacyAccepted(true) is written, so a fresh install reads as not
        // accepted.
        return prefs.getBoolean("is_terms_privacy_accepted", false);
    }

    public void setTermsPrivacyAccepted(boolean is_accepted) {
        prefs.edit().putBoolean("is_terms_privacy_accepted", is_accepted).apply();
    }

    public int getIsSupportTraffic() {
        // Stored as an int with default 1, so an empty store reads as supported. It is separate
        // from getIsSupport, which keeps a boolean under its own key.
        return prefs.getInt("Traffic_Support", 1);
    }

    public void setIsSupportTraffic(int traffic_Support) {
        prefs.edit().putInt("Traffic_Support", traffic_Support).apply();
    }

    public boolean getIsSupport() {
        return prefs.getBoolean("support", true);
    }

    public void setIsSupport(boolean support) {
        prefs.edit().putBoolean("support", support).apply();
    }

    public String getCountry() {
        return prefs.getString("country", "");
    }

    public void setCountry(String country) {
        prefs.edit().putString("country", country).apply();
    }

    public String getCurrentCountry() {
        return prefs.getString("current_location_country", "");
    }

    public void setCurrentCountry(String country) {
        prefs.edit().putString("current_location_country", country).apply();
    }

    public boolean isAlreadyGetLocation() {
        return prefs.getBoolean("is_already_get_location", false);
    }

    public void setIsAlreadyGetLocation(boolean isAlreadyGetLocation) {
        prefs.edit().putBoolean("is_already_get_location", isAlreadyGetLocation).apply();
    }

    public void setCheckSpeed4GDownload(long checkSpeed4GDownload) {
        prefs.edit().putLong("4gdata_download_speed", checkSpeed4GDownload).apply();
    }

    public void setCheckSpeed4GDns(long checkSpeed4GDns) {
        prefs.edit().putLong("4gdata_dns_speed", checkSpeed4GDns).apply();
    }

    public String getChannel() {
        return prefs.getString("channel", "");
    }

    public void setChannel(String channel) {
        prefs.edit().putString("channel", channel).apply();
    }

    public boolean isChargingNoteShowed() {
        return prefs.getBoolean("is_charging_note_showed", false);
    }

    public void setChargingNoteShowed(boolean chargingNoteShowed) {
        prefs.edit().putBoolean("is_charging_note_showed", chargingNoteShowed).apply();
    }

    public int getWifiQueryWay() {
        // Returns the value stored by writeServWifiSetting, or 0 until a server response has been
        // saved.
        return prefs.getInt("serv_wifi_query_way", 0);
    }

    public boolean isVideoTestOn() {
        // Only a stored value of exactly 1 counts as on, so 0 or 2 both read as off. An unset key
        // defaults to 1 and reads as on.
        return prefs.getInt("serv_is_video_test_on", 1) == 1;
    }

    /**
     * Copies three server fields into their keys through one editor. A null response writes
     * nothing and leaves all earlier values in place.
     */
    public void writeServWifiSetting(WifiSettingResponse response) {
        if (response != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("serv_wifi_query_way", response.getQuery_way());
            editor.putInt("serv_discovery_ad_type", response.getDiscovery_ad_type());
            editor.putInt("serv_is_video_test_on", response.getVideo_test_on());
            editor.apply();
        }
    }

    public long getChargingNoteTime() {
        return prefs.getLong("boost_charging_note_time", 0);
    }

    public void setChargingNoteTime(long chargingNoteTime) {
        prefs.edit().putLong("boost_charging_note_time", chargingNoteTime).apply();
    }

    public long getShowSplashTime() {
        return prefs.getLong("show_splash_time_flag", 0L);
    }

    public void setShowSplashTime(long showSplashTime) {
        prefs.edit().putLong("show_splash_time_flag", showSplashTime).apply();
    }

    public boolean isChargeLockActiveClose() {
        return prefs.getBoolean("is_charge_lock_active_close", false);
    }

    public void setChargeLockActiveClose(boolean chargeLockActiveClose) {
        prefs.edit().putBoolean("is_charge_lock_active_close", chargeLockActiveClose).apply();
    }

    public String getSwiftId() {
        // The key is siwei_id rather than a name built from the method. The two other id and token
        // pairs below follow the same pattern, so search by key when tracing where these values
        // are read.
        return prefs.getString("siwei_id", "");
    }

    public void setSwiftId(String id) {
        prefs.edit().putString("siwei_id", id).apply();
    }

    public String getSwiftUid() {
        return prefs.getString("siwei_uid", "");
    }

    public void setSwiftUid(String uid) {
        prefs.edit().putString("siwei_uid", uid).apply();
    }

    public String getSwiftToken() {
        return prefs.getString("siwei_token", "");
    }

    public void setSwiftToken(String token) {
        prefs.edit().putString("siwei_token", token).apply();
    }

    public long getLastBoostTime() {
        return prefs.getLong("last_boost_time", 0);
    }

    public void setLastBoostTime(long lastBoostTime) {
        prefs.edit().putLong("last_boost_time", lastBoostTime).apply();
    }

    public long getBoostFrequency() {
        return prefs.getLong("boost_frequency", 0);
    }

    public void setBoostFrequency(long boostFrequency) {
        prefs.edit().putLong("boost_frequency", boostFrequency).apply();
    }

    public long getQuickChargeLastPresentTime() {
        return prefs.getLong("quick_charge_last_present_time", 0L);
    }

    public void setQuickChargeLastPresentTime(long timeStamp) {
        prefs.edit().putLong("quick_charge_last_present_time", timeStamp).apply();
    }

    public boolean isQuickChargeOn() {
        return prefs.getBoolean("is_quick_charge_on", false);
    }

    public void setQuickChargeOn(boolean quickChargeOn) {
        prefs.edit().putBoolean("is_quick_charge_on", quickChargeOn).apply();
    }

    public boolean isQuickChargeShowing() {
        // This getter and setQuickChargeShown share the is_quick_charge_showing key even though
        // their names differ.
        return prefs.getBoolean("is_quick_charge_showing", false);
    }

    public void setQuickChargeShown(boolean isShown) {
        prefs.edit().putBoolean("is_quick_charge_showing", isShown).apply();
    }

    public String getReferrer() {
        return prefs.getString("referrer", "");
    }

    public void setReferrer(String referrer) {
        prefs.edit().putString("referrer", referrer).apply();
    }

    public boolean isHighFrequencyWifiCheck() {
        return prefs.getBoolean("is_HighFreq_Wifi_Check", false);
    }

    public void setHighFrequencyWifiCheck(boolean isHighFrequencyWifiCheck) {
        prefs.edit().putBoolean("is_HighFreq_Wifi_Check", isHighFrequencyWifiCheck).apply();
    }

    public int getLastChargeStatus() {
        return prefs.getInt("lastChargeStatus", 0);
    }

    public void setLastChargeStatus(int lastChargeStatus) {
        prefs.edit().putInt("lastChargeStatus", lastChargeStatus).apply();
    }

    public boolean isSettingShowTools() {
        // Defaults to true, so tools are shown until the setting is explicitly turned off.
        return prefs.getBoolean("is_show_tools", true);
    }

    public void setSettingShowTools(boolean isShowTools) {
        prefs.edit().putBoolean("is_show_tools", isShowTools).apply();
    }

    public long getRotateAnimationShowTime() {
        return prefs.getLong("rotate_animation_show_time", 0L);
    }

    public void setRotateAnimationShowTime(long timeStamp) {
        prefs.edit().putLong("rotate_animation_show_time", timeStamp).apply();
    }

    // Enabled only if the stored flag is set and usage-stats access is granted
    public boolean isNetworkProtectEnabled(Context context) {
        // The && short-circuits, so the permission helper runs only when the stored flag is true.
        // Because access is checked on every call, the result follows the current grant without
        // the flag being rewritten.
        return prefs.getBoolean("network_protect", false) && DisplayUtils2.isUsageStatsPermissionGranted(context);
    }

    public void setNetworkProtectStatus(boolean enabled) {
        prefs.edit().putBoolean("network_protect", enabled).apply();
    }

    public boolean isDeviceProtectEnabled() {
        return prefs.getBoolean("device_protect", false);
    }

    public void setDeviceProtectStatus(boolean enabled) {
        prefs.edit().putBoolean("device_protect", enabled).apply();
    }

    /**
     * The SSID and its device count go through one editor, so a reader never sees the count from
     * one scan paired with the SSID of another. Neither key has a getter in this class.
     */
    public void setDeviceScanLastResult(String ssid, int deviceCount) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString("last_device_scan_ssid", ssid);
        editor.putInt("last_device_scan_count", deviceCount);
        editor.apply();
    }

    public long getLastSignalBoostTime() {
        return prefs.getLong("last_signal_boost", 0);
    }

    public void updateLastSignalBoostTime() {
        // Takes no argument and stamps the current wall-clock time in milliseconds.
        // getLastSignalBoostTime therefore returns 0 until this has run once.
        prefs.edit().putLong("last_signal_boost", System.currentTimeMillis()).apply();
    }

    public String getSpeedTestUrl() {
        return prefs.getString("speedtesturl", "");
    }

    public void setSpeedTestUrl(String url) {
        prefs.edit().putString("speedtesturl", url).apply();
    }

    public Set<String> getCheckDomainUrls() {
        // A new empty HashSet is passed as the default, so an unset key yields an empty set rather
        // than null.
        return prefs.getStringSet("checkdomainurls", new HashSet<String>());
    }

    public void setCheckDomainUrls(Set<String> urls) {
        prefs.edit().putStringSet("checkdomainurls", urls).apply();
    }

    public boolean getIsSetApPass() {
        // Defaults to true, so an empty store reads as if a password is set.
        return prefs.getBoolean("is_set_ap_pass", true);
    }

    public void setIsSetApPass(boolean setPass) {
        prefs.edit().putBoolean("is_set_ap_pass", setPass).apply();
    }

    public int getAppFunctionGuideLastType() {
        // The default of -1 lets callers tell "no guide shown yet" apart from a stored type of 0.
        return prefs.getInt("app_function_guide_last_type", -1);
    }

    public void setAppFunctionGuideLastType(int type) {
        prefs.edit().putInt("app_function_guide_last_type", type).apply();
    }

    public long getAppFunctionGuideShowTime() {
        return prefs.getLong("app_function_guide_show_time", 0L);
    }

    public void setAppFunctionGuideShowTime() {
        // Takes no argument and records the current time. Callers can only mark "now", not set an
        // arbitrary time.
        prefs.edit().putLong("app_function_guide_show_time", System.currentTimeMillis()).apply();
    }

    public boolean isFirstLaunch() {
        // True on a fresh install and stays true until setIsFirstLaunch(false) is written.
        return prefs.getBoolean("isFirstLaunch", true);
    }

    public void setIsFirstLaunch(boolean isFirstLaunch) {
        prefs.edit().putBoolean("isFirstLaunch", isFirstLaunch).apply();
    }

    public String getSubCh() {
        return prefs.getString("sub_ch", "");
    }

    public void setSubCh(String subCh) {
        prefs.edit().putString("sub_ch", subCh).apply();
    }

    /**
     * Exposes the raw store, which shares keys with this class. Writing one of these keys with a
     * different value type makes the matching typed getter throw ClassCastException.
     */
    public SharedPreferences getSp() {
        return prefs;
    }
}
