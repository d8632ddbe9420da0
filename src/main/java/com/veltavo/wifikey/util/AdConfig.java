/*
 * Fills in an AdManager2's placement settings from a placement name. Every matched case sets the
 * fb placement id, the placement tag and an fb interval. When admobEnabled is true, it also sets
 * an admob unit id, an admob interval and an ad size in dp. Each case writes straight into the
 * manager's public fields. A name that matches no case leaves every field except directLoad as it
 * was.
 */
package com.veltavo.wifikey.util;

import com.veltavo.wifikey.ads.AdManager2;

public final class AdConfig {
    /**
     * screenWidth is in pixels and is turned into a dp width. The height helper chosen by each
     * case turns that width and a base size of 80, 250, 320 or 360 into the ad height. A null
     * placement throws from the string switch.
     */
    public static void setAdId(AdManager2 adManager, String placement, int screenWidth, boolean admobEnabled) {
        // directLoad is reset to false on every call, including calls with names that match no
        // case.
        adManager.directLoad = false;
        switch (placement) {
            case "WIFI_CONNECT":
                adManager.fbPlacementId = "YOUR_FB_PLACEMENT_ID_WIFI_CONNECT";
                adManager.placement = "WIFI_CONNECT";
                // Intervals are in milliseconds: 60000 is one minute and 120000 is two. Here the
                // fb ad refreshes every minute but the admob ad every two minutes.
                adManager.fbIntervalMs = 60000;
                if (admobEnabled) {
                    adManager.admobIntervalMs = 120000;
                    adManager.admobUnitId = "YOUR_ADMOB_UNIT_ID_WIFI_CONNECT";
                    adManager.adWidth = DisplayUtils2.px2Dp(screenWidth);
                    // WIFI_CONNECT and SPEED_PROTECT use calAdmobHeight with base 250. DISCOVERY
                    // uses calAdmobDiscovery, CPU_INFO and DEV_SCAN use calAdmobBanner with base
                    // 80, and SMART_LOCK uses calAdmobHeightScreen, so their heights follow
                    // different rules.
                    adManager.adHeight = AdManager2.calAdmobHeight(adManager.adWidth, 250);
                    break;
                }
                break;
            case "DISCOVERY":
                adManager.fbPlacementId = "YOUR_FB_PLACEMENT_ID_DISCOVERY";
                adManager.placement = "DISCOVERY";
                // DISCOVERY is the only case whose fb interval is 120000 ms rather than 60000.
                adManager.fbIntervalMs = 120000;
                if (admobEnabled) {
                    adManager.admobIntervalMs = 120000;
                    adManager.admobUnitId = "YOUR_ADMOB_UNIT_ID_DISCOVERY";
                    adManager.adWidth = DisplayUtils2.px2Dp(screenWidth);
                    adManager.adHeight = AdManager2.calAdmobDiscovery(adManager.adWidth, 250);
                }
                break;
            case "RESULT":
                adManager.fbPlacementId = "YOUR_FB_PLACEMENT_ID_RESULT";
                adManager.placement = "RESULT";
                adManager.fbIntervalMs = 60000;
                if (admobEnabled) {
                    adManager.admobIntervalMs = 60000;
                    adManager.admobUnitId = "YOUR_ADMOB_UNIT_ID_RESULT";
                    adManager.adWidth = DisplayUtils2.px2Dp(screenWidth);
                    // RESULT and WIFI_LIST pass base 320 to calAdmobHeight, and CONNECT_RESULT
                    // passes 360.
                    adManager.adHeight = AdManager2.calAdmobHeight(adManager.adWidth, 320);
                }
                break;
            case "CPU_INFO":
                adManager.fbPlacementId = "YOUR_FB_PLACEMENT_ID_CPU_INFO";
                adManager.placement = "CPU_INFO";
                adManager.fbIntervalMs = 60000;
                if (admobEnabled) {
                    adManager.admobIntervalMs = 60000;
                    adManager.admobUnitId = "YOUR_ADMOB_UNIT_ID_CPU_INFO";
                    adManager.adWidth = DisplayUtils2.px2Dp(screenWidth);
                    adManager.adHeight = AdManager2.calAdmobBanner(adManager.adWidth, 80);
                }
                break;
            case "SMART_LOCK":
                adManager.fbPlacementId = "YOUR_FB_PLACEMENT_ID_SMART_LOCK";
                adManager.placement = "SMART_LOCK";
                adManager.fbIntervalMs = 60000;
                if (admobEnabled) {
                    adManager.admobIntervalMs = 60000;
                    adManager.admobUnitId = "YOUR_ADMOB_UNIT_ID_SMART_LOCK";
                    adManager.adWidth = DisplayUtils2.px2Dp(screenWidth);
                    adManager.adHeight = AdManager2.calAdmobHeightScreen(adManager.adWidth, 250);
                }
                break;
            case "SPEED_PROTECT":
                adManager.fbPlacementId = "YOUR_FB_PLACEMENT_ID_SPEED_PROTECT";
                adManager.placement = "SPEED_PROTECT";
                adManager.fbIntervalMs = 60000;
                if (admobEnabled) {
                    adManager.admobIntervalMs = 60000;
                    adManager.admobUnitId = "YOUR_ADMOB_UNIT_ID_SPEED_PROTECT";
                    adManager.adWidth = DisplayUtils2.px2Dp(screenWidth);
                    adManager.adHeight = AdManager2.calAdmobHeight(adManager.adWidth, 250);
                }
                break;
            case "DEV_SCAN":
                adManager.fbPlacementId = "YOUR_FB_PLACEMENT_ID_DEV_SCAN";
                adManager.placement = "DEV_SCAN";
                adManager.fbIntervalMs = 60000;
                if (admobEnabled) {
                    adManager.admobIntervalMs = 60000;
                    adManager.admobUnitId = "YOUR_ADMOB_UNIT_ID_DEV_SCAN";
                    adManager.adWidth = DisplayUtils2.px2Dp(screenWidth);
                    adManager.adHeight = AdManager2.calAdmobBanner(adManager.adWidth, 80);
                }
                break;
            // SPLASH sets no admob fields whatever admobEnabled is, so any admob values already in
            // the manager stay as they were.
            case "SPLASH":
                adManager.fbPlacementId = "YOUR_FB_PLACEMENT_ID_SPLASH";
                adManager.placement = "SPLASH";
                adManager.fbIntervalMs = 60000;
                break;
            case "WIFI_LIST":
                adManager.fbPlacementId = "YOUR_FB_PLACEMENT_ID_WIFI_LIST";
                adManager.placement = "WIFI_LIST";
                adManager.fbIntervalMs = 60000;
                if (admobEnabled) {
                    adManager.admobIntervalMs = 60000;
                    adManager.admobUnitId = "YOUR_ADMOB_UNIT_ID_WIFI_LIST";
                    adManager.adWidth = DisplayUtils2.px2Dp(screenWidth);
                    adManager.adHeight = AdManager2.calAdmobHeight(adManager.adWidth, 320);
                    break;
                }
                break;
            case "CONNECT_RESULT":
                adManager.fbPlacementId = "YOUR_FB_PLACEMENT_ID_CONNECT_RESULT";
                adManager.placement = "CONNECT_RESULT";
                adManager.fbIntervalMs = 60000;
                if (admobEnabled) {
                    adManager.admobIntervalMs = 60000;
                    adManager.admobUnitId = "YOUR_ADMOB_UNIT_ID_CONNECT_RESULT";
                    adManager.adWidth = DisplayUtils2.px2Dp(screenWidth);
                    adManager.adHeight = AdManager2.calAdmobHeight(adManager.adWidth, 360);
                    break;
                }
                break;
        }
    }
}
