package com.veltavo.wifikey.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.veltavo.wifikey.db.DeviceDatabase;

/**
 * Stores what a device lookup found, in DeviceDatabase's per-MAC device_info table.
 */
public final class DeviceInfoManager {
    private static DeviceInfoManager instance;
    private final Context context;

    private DeviceInfoManager(Context context) {
        this.context = context;
    }

    public static synchronized DeviceInfoManager getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfoManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The gateway of the network is stored as category 7. key is the caller's scan key; the info
     * is kept per MAC only.
     */
    public void saveDeviceInfo(String mac, String netbiosName, String hostName, String vendor, int category,
                               String key, boolean isGateway) {
        if (TextUtils.isEmpty(mac)) {
            return;
        }
        SQLiteDatabase db = DeviceDatabase.getInstance(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("mac", mac);
        db.insertWithOnConflict("device_info", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        values.clear();
        values.put("netbios_name", netbiosName);
        values.put("host_name", hostName);
        values.put("vendor", vendor);
        values.put("category", isGateway ? 7 : category);
        values.put("query_time", System.currentTimeMillis());
        db.update("device_info", values, "mac=?", new String[]{mac});
    }
}
