package com.veltavo.wifikey.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.veltavo.wifikey.beans.WifiInfo2;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.net.ssl.SSLException;

/**
 * Wi-Fi access through WifiManager, the SSID rules and the connection-type codes.
 * <p>
 * Connection types: 0x1000 (4096) Wi-Fi; 0x2000 | generation for mobile, 8193 2G, 8194 3G,
 * 8196 4G (0x2000 alone when the generation is unknown); 0x10000002 (268435458) no network;
 * 0x10000001 (268435457) another network that is neither Wi-Fi nor mobile.
 */
public final class WifiHelper {
    private static final int TYPE_WIFI = 0x1000;
    private static final int TYPE_MOBILE = 0x2000;
    private static final int TYPE_OTHER = 0x10000001;
    private static final int TYPE_NONE = 0x10000002;

    private final WifiManager wifiManager;

    public WifiHelper(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public WifiInfo getConnectionInfo() {
        return wifiManager.getConnectionInfo();
    }

    public List<ScanResult> getWifiList() {
        return wifiManager.getScanResults();
    }

    /**
     * The saved networks, never null.
     */
    public List<WifiConfiguration> getConfiguration() {
        List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();
        return configurations == null ? new ArrayList<WifiConfiguration>() : configurations;
    }

    public int getWifiState() {
        return wifiManager.getWifiState();
    }

    public boolean startScan() {
        return wifiManager.startScan();
    }

    public void openWifi() {
        wifiManager.setWifiEnabled(true);
    }

    /**
     * Forgets a saved network; false when conf is null or the system refuses.
     */
    public boolean deleteNetWork(WifiConfiguration conf) {
        if (conf == null) {
            return false;
        }
        boolean removed = wifiManager.removeNetwork(conf.networkId);
        if (removed) {
            wifiManager.saveConfiguration();
        }
        return removed;
    }

    public void disConnectionWifi(WifiConfiguration conf) {
        if (conf != null) {
            wifiManager.disableNetwork(conf.networkId);
        }
        wifiManager.disconnect();
    }

    /**
     * Connects to a saved network; false when conf is null or the system refuses.
     */
    public boolean connect(WifiConfiguration conf) {
        if (conf == null) {
            return false;
        }
        return wifiManager.enableNetwork(conf.networkId, true) && wifiManager.reconnect();
    }

    /**
     * Saves the network with the password (by its encryption mode: 1 open, 2 WEP, 3 WPA) and
     * connects to it; false when the system refuses. A saved network of the same SSID is updated.
     */
    public boolean connect(WifiInfo2 info, String pwd) {
        WifiConfiguration conf = new WifiConfiguration();
        conf.SSID = convertToQuotedString(removeQuotedString(info.getSsid()));
        switch (info.getEncryptionMode()) {
            case 2:
                conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                // A WEP key of 10, 26 or 58 hex digits is given raw, any other as text.
                boolean hex = pwd.matches("[0-9A-Fa-f]{10}|[0-9A-Fa-f]{26}|[0-9A-Fa-f]{58}");
                conf.wepKeys[0] = hex ? pwd : "\"" + pwd + "\"";
                conf.wepTxKeyIndex = 0;
                break;
            case 3:
                conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                // A key of 64 hex digits is the raw PSK, any other is the passphrase.
                conf.preSharedKey = pwd.matches("[0-9A-Fa-f]{64}") ? pwd : "\"" + pwd + "\"";
                break;
            default:
                conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
        }
        int networkId = -1;
        for (WifiConfiguration saved : getConfiguration()) {
            if (isSameSSID(saved.SSID, conf.SSID)) {
                conf.networkId = saved.networkId;
                networkId = wifiManager.updateNetwork(conf);
                break;
            }
        }
        if (networkId == -1) {
            networkId = wifiManager.addNetwork(conf);
        }
        if (networkId == -1) {
            return false;
        }
        wifiManager.saveConfiguration();
        return wifiManager.enableNetwork(networkId, true) && wifiManager.reconnect();
    }

    /**
     * Security of the connected network, from its scan result: 0 open, 1 WEP, 2 WPA, 3 WPA2 or
     * newer, -1 unknown (not connected, or not in the scan results).
     */
    public int getEncryptionType() {
        WifiInfo info = getConnectionInfo();
        if (info == null || TextUtils.isEmpty(removeQuotedAndValidString(info.getSSID()))) {
            return -1;
        }
        List<ScanResult> results = getWifiList();
        if (results != null) {
            for (ScanResult result : results) {
                boolean same = info.getBSSID() != null ? info.getBSSID().equalsIgnoreCase(result.BSSID)
                        : isSameSSID(info.getSSID(), result.SSID);
                if (same) {
                    String capabilities = result.capabilities == null ? "" : result.capabilities;
                    if (capabilities.contains("WPA2") || capabilities.contains("RSN") || capabilities.contains("SAE")) {
                        return 3;
                    } else if (capabilities.contains("WPA")) {
                        return 2;
                    } else if (capabilities.contains("WEP")) {
                        return 1;
                    }
                    return 0;
                }
            }
        }
        return -1;
    }

    /**
     * True when DNS answers honestly: a random name that cannot exist must not resolve. A
     * resolver that answers it (to redirect the user) is taken as hijacked.
     */
    public boolean checkDns() {
        try {
            InetAddress.getByName(UUID.randomUUID().toString().replace("-", "") + ".example.com");
            return false;
        } catch (UnknownHostException e) {
            return true;
        }
    }

    /**
     * True when the ARP table shows a spoofed gateway: another address shares the gateway's
     * hardware address.
     */
    public boolean checkArp() {
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        if (dhcpInfo == null || dhcpInfo.gateway == 0) {
            return false;
        }
        int g = dhcpInfo.gateway;
        String gateway = (g & 0xff) + "." + ((g >> 8) & 0xff) + "." + ((g >> 16) & 0xff) + "." + ((g >> 24) & 0xff);
        String[] lines;
        try {
            lines = new String(FileUtil.readFile("/proc/net/arp")).split("\n");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        String gatewayMac = null;
        for (String line : lines) {
            String[] fields = line.trim().split("[ ]+");
            if (fields.length >= 4 && fields[0].equals(gateway)) {
                gatewayMac = fields[3];
            }
        }
        if (gatewayMac == null || gatewayMac.equals("00:00:00:00:00:00")) {
            return false;
        }
        for (String line : lines) {
            String[] fields = line.trim().split("[ ]+");
            if (fields.length >= 4 && !fields[0].equals(gateway) && fields[3].equalsIgnoreCase(gatewayMac)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when an HTTPS connection fails its certificate check, which means someone on the
     * network answers in the server's place. Other failures count as no hijack.
     */
    public boolean checkHttpsHook() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL("https://www.google.com/generate_204").openConnection();
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setUseCaches(false);
            connection.getResponseCode();
            return false;
        } catch (SSLException e) {
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Strips one pair of surrounding double quotes; null gives "".
     */
    public static String removeQuotedString(String string) {
        if (string == null) {
            return "";
        }
        if (string.length() >= 2 && string.startsWith("\"") && string.endsWith("\"")) {
            return string.substring(1, string.length() - 1);
        }
        return string;
    }

    /**
     * Maps the SSIDs that name no network (null, "<unknown ssid>", "0x") to ""; any other value
     * is returned as is, quotes included.
     */
    public static String convertValidString(String ssid) {
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid) || "0x".equals(ssid)) {
            return "";
        }
        return ssid;
    }

    public static String removeQuotedAndValidString(String ssid) {
        return removeQuotedString(convertValidString(ssid));
    }

    /**
     * Wraps an SSID in double quotes unless it already has them; an empty SSID gives "".
     */
    public static String convertToQuotedString(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        if (string.length() >= 2 && string.startsWith("\"") && string.endsWith("\"")) {
            return string;
        }
        return "\"" + string + "\"";
    }

    /**
     * Compares two SSIDs whether quoted (WifiInfo) or not (ScanResult). Invalid or empty SSIDs
     * match nothing.
     */
    public static boolean isSameSSID(String ssid1, String ssid2) {
        String first = removeQuotedAndValidString(ssid1);
        return !first.isEmpty() && first.equals(removeQuotedAndValidString(ssid2));
    }

    public static int getType(NetworkInfo info) {
        if (info == null) {
            return TYPE_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return TYPE_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
            case ConnectivityManager.TYPE_MOBILE_MMS:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
                return TYPE_MOBILE | getMobileGeneration(info.getSubtype());
            default:
                return TYPE_OTHER;
        }
    }

    /**
     * 1 for 2G, 2 for 3G, 4 for 4G and newer, 0 when unknown.
     */
    private static int getMobileGeneration(int subType) {
        switch (subType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return 1;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
            case TelephonyManager.NETWORK_TYPE_NR:
                return 4;
            default:
                return 0;
        }
    }
}
