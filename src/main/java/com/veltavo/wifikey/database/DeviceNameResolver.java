package com.veltavo.wifikey.database;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * MAC prefix (OUI) to vendor name, from the table shipped in assets/mac_vendors.txt. The table is
 * read once, by initDatabsee or by the first queryName.
 */
public final class DeviceNameResolver {
    private static DeviceNameResolver instance;
    private final Context context;
    private Map<String, String> vendors;

    private DeviceNameResolver(Context context) {
        this.context = context;
    }

    public static synchronized DeviceNameResolver getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceNameResolver(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Loads the vendor table. Later calls do nothing.
     */
    public synchronized void initDatabsee() {
        if (vendors != null) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open("mac_vendors.txt"), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("#")) {
                    continue;
                }
                String[] parts = line.split("\t", 2);
                if (parts.length == 2) {
                    map.put(parts[0].trim().toUpperCase(Locale.US), parts[1].trim());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        vendors = map;
    }

    /**
     * The vendor of a MAC such as "60:8b:0e:12:34:56", or null when its prefix is not in the table.
     */
    public String queryName(String mac) {
        initDatabsee();
        if (mac == null) {
            return null;
        }
        String hex = mac.replaceAll("[^0-9A-Fa-f]", "").toUpperCase(Locale.US);
        if (hex.length() < 6) {
            return null;
        }
        return vendors.get(hex.substring(0, 6));
    }
}
