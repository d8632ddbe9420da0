/*
 * Reads identifying details of the running device from Build and TelephonyManager, and maps a
 * free-text device type onto a category name by keyword. The methods are independent of each
 * other. checkCategory and getIMEI return an empty string for null or failing input.
 */
package com.veltavo.wifikey.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public final class DeviceInfoUtils {

    /**
     * Case-insensitive substring tests run in a fixed order and the first match wins, so "pro" is
     * checked before "air". No match, or a null type, gives "".
     */
    public static String checkCategory(String type) {
        String category = "";
        if (type != null) {
            if (type.toLowerCase().contains("pro") && type.toLowerCase().contains("macbook")) {
                category = "MacBook-Pro";
            } else if (type.toLowerCase().contains("air") && type.toLowerCase().contains("macbook")) {
                category = "MacBook-Air";
            } else if (type.toLowerCase().contains("macmini")) {
                category = "MacMini";
            } else if (type.toLowerCase().contains("imac")) {
                category = "iMac";
            } else if (type.toLowerCase().contains("iphone")) {
                category = "iPhone";
            } else if (type.toLowerCase().contains("ipad")) {
                category = "iPad";
            }
        }
        return category;
    }


    public static String getDeviceModel() {
        String model = Build.MODEL;
        String brand = Build.MANUFACTURER;
        // An empty MANUFACTURER falls back to BRAND, and an empty BRAND falls back to "UNKNOWN".
        if (brand != null) {
            if (brand.isEmpty()) {
                brand = Build.BRAND;
                if (brand != null) {
                    if (brand.isEmpty()) {
                        brand = "UNKNOWN";
                    }
                }
            }
        }
        // Strips a leading brand from the model, ignoring case, along with one following space,
        // underscore or hyphen: brand "Abc" with model "abc-Z5" or "AbcZ5" gives "Abc Z5".
        if (model.toLowerCase().startsWith(brand.toLowerCase() + " ")
                || model.toLowerCase().startsWith(brand.toLowerCase() + "_")
                || model.toLowerCase().startsWith(brand.toLowerCase() + "-")) {
            model = model.substring(brand.length() + 1);
        } else if (model.toLowerCase().startsWith(brand.toLowerCase())) {
            model = model.substring(brand.length());
        }
        return brand + " " + model;
    }

    /**
     * Get IMEI.
     */
    public static String getIMEI(Context context) {
        String imei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId can return null, which is turned into "".
            imei = telephonyManager.getDeviceId();
            if (imei == null) {
                imei = "";
            }
        } catch (Exception e) {
            // Falls back to an empty id
        }
        return imei;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }
}
