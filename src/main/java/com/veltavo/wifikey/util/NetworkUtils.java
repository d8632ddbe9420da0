package com.veltavo.wifikey.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.veltavo.wifikey.R;

public final class NetworkUtils {

    public static boolean isWifiConnected(NetworkInfo info) {
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected();
    }

    /**
     * Whether the active network is a connected Wi-Fi.
     */
    public static boolean isWifi(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return isWifiConnected(connectivityManager.getActiveNetworkInfo());
    }

    public static boolean isNetWorkConnected(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isSimNormal(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * Whether Wi-Fi is switched on (connected or not).
     */
    public static boolean isWifi_ON(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    /**
     * Wi-Fi counts as fast; mobile counts as fast from 3G (EVDO, HSPA, UMTS) up.
     */
    public static boolean isConnectionFast(int type, int subType) {
        if (type == ConnectivityManager.TYPE_WIFI) {
            return true;
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            switch (subType) {
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_LTE:
                case TelephonyManager.NETWORK_TYPE_NR:
                    return true;
                default:
                    return false;
            }
        }
        return false;
    }

    /**
     * Network types not listed here leave the name blank. For mobile types, the subtype leads when
     * present; otherwise a generic mobile label follows the generation.
     */
    public static String getNetworkStateStr(Context context, int networkType, String subType) {
        String stateText = "";
        switch (networkType) {
            case 8193:
                if (!TextUtils.isEmpty(subType)) {
                    stateText = subType + " " + context.getString(R.string.network_2g);
                } else {
                    stateText = context.getString(R.string.network_2g) + " " + context.getString(R.string.tools_bar_mobile_network);
                }
                break;
            case 8194:
                if (!TextUtils.isEmpty(subType)) {
                    stateText = subType + " " + context.getString(R.string.network_3g2);
                } else {
                    stateText = context.getString(R.string.network_3g2) + " " + context.getString(R.string.tools_bar_mobile_network);
                }
                break;
            case 8196:
                if (!TextUtils.isEmpty(subType)) {
                    stateText = subType + " " + context.getString(R.string.network_4g);
                } else {
                    stateText = context.getString(R.string.network_4g) + " " + context.getString(R.string.tools_bar_mobile_network);
                }
                break;
            case 4096:
                // The SSID is shown with its surrounding quotes removed.
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                stateText = WifiHelper.removeQuotedString(wifiManager.getConnectionInfo().getSSID());
                break;
            case 268435458:
                stateText = context.getString(R.string.no_networks);
                break;
            default:
                break;
        }
        return stateText;
    }
}
