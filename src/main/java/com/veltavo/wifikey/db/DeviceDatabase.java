package com.veltavo.wifikey.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.veltavo.wifikey.ads.DeviceQueryManager;
import com.veltavo.wifikey.ads.SettingsPrefs;
import com.veltavo.wifikey.beans.DeviceBean;
import com.veltavo.wifikey.beans.WifiRecord;
import com.veltavo.wifikey.database.DeviceNameResolver;
import com.veltavo.wifikey.event.message.EventScanWifiDeviceUpdate.DeviceInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The LAN device store: devices seen per network (device), what is known of each MAC
 * (device_info), the protection records (protect_record), the new devices a background scan
 * found (new_device) and the scans made (scan). SSIDs are kept quoted, as WifiInfo gives them.
 */
public final class DeviceDatabase extends SQLiteOpenHelper {
    /**
     * A network whose last scan is older than this is scanned again when its page opens.
     */
    static final long AUTO_SCAN_INTERVAL = 10 * 60 * 1000L;
    private static DeviceDatabase instance;

    private DeviceDatabase(Context context) {
        super(context, "device.db", null, 1);
    }

    public static synchronized DeviceDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order of device and of the device_info part of queryDeviceBean is the one
        // DeviceBean.fill reads: channel 2 marks a rogue gateway, new_flag is its "online" column.
        db.execSQL("CREATE TABLE device (_id INTEGER PRIMARY KEY AUTOINCREMENT, mac TEXT, ip TEXT, ssid TEXT,"
                + " first_scan_time INTEGER DEFAULT 0, update_scan_time INTEGER DEFAULT 0, rssi INTEGER DEFAULT 0,"
                + " frequency INTEGER DEFAULT 0, channel INTEGER DEFAULT 0, new_flag INTEGER DEFAULT 0,"
                + " online INTEGER DEFAULT 0, scan_count INTEGER DEFAULT 0, UNIQUE (ssid, mac))");
        db.execSQL("CREATE TABLE device_info (_id INTEGER PRIMARY KEY AUTOINCREMENT, mac TEXT UNIQUE, ip TEXT,"
                + " remark TEXT DEFAULT '', known_type INTEGER DEFAULT 0, last_seen INTEGER DEFAULT 0, netbios_name TEXT,"
                + " host_name TEXT, vendor TEXT, category INTEGER DEFAULT 0, mdns_name TEXT,"
                + " query_time INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE protect_record (_id INTEGER PRIMARY KEY AUTOINCREMENT, ssid TEXT, mac TEXT, ip TEXT,"
                + " record_day TEXT, record_type INTEGER, is_read INTEGER DEFAULT 0, last_connect_time INTEGER DEFAULT 0,"
                + " connect_rate INTEGER DEFAULT 0, UNIQUE (ssid, mac, record_day, record_type))");
        db.execSQL("CREATE TABLE new_device (_id INTEGER PRIMARY KEY AUTOINCREMENT, ssid TEXT, mac TEXT, ip TEXT,"
                + " find_time INTEGER DEFAULT 0, UNIQUE (ssid, mac))");
        db.execSQL("CREATE TABLE scan (_id INTEGER PRIMARY KEY AUTOINCREMENT, ssid TEXT, my_mac TEXT,"
                + " last_scan_time INTEGER DEFAULT 0, scan_count INTEGER DEFAULT 0, UNIQUE (ssid, my_mac))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static String nn(String s) {
        return s == null ? "" : s;
    }

    private static String day(long time) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(time));
    }

    /**
     * Makes sure device_info has a row for the MAC, and stores the IP when one is given.
     */
    private static void ensureInfo(SQLiteDatabase db, String mac, String ip) {
        ContentValues values = new ContentValues();
        values.put("mac", mac);
        db.insertWithOnConflict("device_info", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        if (!TextUtils.isEmpty(ip)) {
            values.clear();
            values.put("ip", ip);
            db.update("device_info", values, "mac=?", new String[]{mac});
        }
    }

    private static void addRecord(SQLiteDatabase db, String ssid, String mac, String ip, int type, long time, int rate) {
        ContentValues values = new ContentValues();
        values.put("ssid", ssid);
        values.put("mac", mac);
        values.put("ip", ip);
        values.put("record_day", day(time));
        values.put("record_type", type);
        values.put("last_connect_time", time);
        values.put("connect_rate", rate);
        if (db.insertWithOnConflict("protect_record", null, values, SQLiteDatabase.CONFLICT_IGNORE) == -1 && type == 2) {
            // A blacklisted device seen again the same day updates that day's record.
            values.clear();
            values.put("ip", ip);
            values.put("last_connect_time", time);
            values.put("connect_rate", rate);
            db.update("protect_record", values, "ssid=? AND mac=? AND record_day=? AND record_type=2",
                    new String[]{ssid, mac, day(time)});
        }
    }

    /**
     * Devices stored for the network that were not seen in its last scan.
     */
    public long queryOfflineDeviceCount(String ssid) {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "device", "ssid=? AND online=0",
                new String[]{nn(ssid)});
    }

    public void saveMDnsName(List<DeviceInfo> devices, String myMac) {
        if (devices == null) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        for (DeviceInfo info : devices) {
            if (TextUtils.isEmpty(info.mac) || TextUtils.isEmpty(info.mdnsName)) {
                continue;
            }
            ensureInfo(db, info.mac, null);
            ContentValues values = new ContentValues();
            values.put("mdns_name", info.mdnsName);
            db.update("device_info", values, "mac=?", new String[]{info.mac});
        }
    }

    public boolean needAutoScan(String ssid, String myMac) {
        return System.currentTimeMillis() - getLastUpdateTime(ssid, myMac) > AUTO_SCAN_INTERVAL;
    }

    /**
     * Stores the own device as "My Device", category 1, and as looked up already.
     */
    public void checkMyDeviceInit(String myMac) {
        if (TextUtils.isEmpty(myMac)) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        ensureInfo(db, myMac, null);
        ContentValues values = new ContentValues();
        values.put("netbios_name", "My Device");
        values.put("category", 1);
        values.put("query_time", System.currentTimeMillis());
        db.update("device_info", values, "mac=?", new String[]{myMac});
    }

    /**
     * Buffers the devices a background scan found that the network has never had, and returns how
     * many were not buffered before.
     */
    public int saveNewDevices(String ssid, Map<String, DeviceInfo> devices) {
        int count = 0;
        if (devices == null) {
            return count;
        }
        SQLiteDatabase db = getWritableDatabase();
        for (DeviceInfo info : devices.values()) {
            if (DatabaseUtils.queryNumEntries(db, "device", "ssid=? AND mac=?", new String[]{nn(ssid), info.mac}) > 0) {
                continue;
            }
            ContentValues values = new ContentValues();
            values.put("ssid", nn(ssid));
            values.put("mac", info.mac);
            values.put("ip", info.ip);
            values.put("find_time", info.lastSeen);
            if (db.insertWithOnConflict("new_device", null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the new devices buffered for the network, keyed by MAC, and empties the buffer.
     */
    public Map<String, DeviceInfo> popNewDevices(String ssid) {
        Map<String, DeviceInfo> devices = new HashMap<String, DeviceInfo>();
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = db.query("new_device", new String[]{"mac", "ip", "find_time"}, "ssid=?",
                new String[]{nn(ssid)}, null, null, "_id");
        try {
            while (c.moveToNext()) {
                DeviceInfo info = new DeviceInfo();
                info.mac = c.getString(0);
                info.ip = c.getString(1);
                info.lastSeen = c.getLong(2);
                devices.put(info.mac, info);
            }
        } finally {
            c.close();
        }
        db.delete("new_device", "ssid=?", new String[]{nn(ssid)});
        return devices;
    }

    /**
     * Turns the devices popped from the buffer into new-device records, once the network has had
     * its first scan; the first scan of a network flags nothing.
     */
    public void saveScanNewDevices(Context context, Map<String, DeviceInfo> devices, String ssid, boolean scanInited) {
        if (!scanInited || devices == null || devices.isEmpty()) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (DeviceInfo info : devices.values()) {
                ensureInfo(db, info.mac, info.ip);
                queryDeviceInfo(info.mac, info);
                if (TextUtils.isEmpty(info.vendor)) {
                    info.vendor = DeviceNameResolver.getInstance(context).queryName(info.mac);
                    info.category = DeviceQueryManager.deviceClassify(info);
                    ContentValues values = new ContentValues();
                    values.put("vendor", info.vendor);
                    values.put("category", info.category);
                    db.update("device_info", values, "mac=?", new String[]{info.mac});
                }
                ContentValues values = new ContentValues();
                values.put("ssid", ssid);
                values.put("mac", info.mac);
                values.put("ip", info.ip);
                values.put("first_scan_time", info.lastSeen);
                values.put("update_scan_time", info.lastSeen);
                values.put("new_flag", 1);
                values.put("online", 1);
                values.put("scan_count", 1);
                db.insertWithOnConflict("device", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                addRecord(db, ssid, info.mac, info.ip, 1, info.lastSeen, 0);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public int getProtectRecordUnreadCount(String ssid, int recordType) {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "protect_record",
                "ssid=? AND record_type=? AND is_read=0", new String[]{nn(ssid), String.valueOf(recordType)});
    }

    /**
     * Fills the device in place with what is stored for its MAC; nothing changes when nothing is
     * stored.
     */
    public void queryDeviceInfo(String mac, DeviceInfo info) {
        if (TextUtils.isEmpty(mac) || info == null) {
            return;
        }
        Cursor c = getReadableDatabase().query("device_info", new String[]{"remark", "known_type", "vendor", "category",
                "netbios_name", "host_name", "mdns_name"}, "mac=?", new String[]{mac}, null, null, null);
        try {
            if (c.moveToFirst()) {
                info.remark = c.getString(0);
                info.knownType = c.getInt(1);
                if (!c.isNull(2)) {
                    info.vendor = c.getString(2);
                }
                info.category = c.getInt(3);
                if (!c.isNull(4)) {
                    info.deviceName = c.getString(4);
                }
                if (!c.isNull(5)) {
                    info.hostName = c.getString(5);
                }
                if (!c.isNull(6)) {
                    info.mdnsName = c.getString(6);
                }
            }
        } finally {
            c.close();
        }
    }

    /**
     * Stores a finished scan: the devices in results are online, the network's others offline.
     * Once the network has had its first scan, a device it never had gets a new-device record and
     * a blacklisted one (known type 2) a record with its connect rate.
     */
    public void saveWifiScanResult(Map<String, DeviceInfo> results, String ssid, String myMac, Context context,
                                   boolean scanInited) {
        if (results == null) {
            return;
        }
        long now = System.currentTimeMillis();
        String network = nn(ssid);
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("ssid", network);
            values.put("my_mac", nn(myMac));
            db.insertWithOnConflict("scan", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            db.execSQL("UPDATE scan SET last_scan_time=?, scan_count=scan_count+1 WHERE ssid=? AND my_mac=?",
                    new Object[]{now, network, nn(myMac)});
            long scanCount = DatabaseUtils.longForQuery(db, "SELECT scan_count FROM scan WHERE ssid=? AND my_mac=?",
                    new String[]{network, nn(myMac)});
            values.clear();
            values.put("online", 0);
            db.update("device", values, "ssid=?", new String[]{network});
            for (DeviceInfo info : results.values()) {
                if (TextUtils.isEmpty(info.mac)) {
                    continue;
                }
                ensureInfo(db, info.mac, info.ip);
                values.clear();
                values.put("last_seen", now);
                db.update("device_info", values, "mac=?", new String[]{info.mac});
                db.delete("new_device", "ssid=? AND mac=?", new String[]{network, info.mac});
                String[] key = new String[]{network, info.mac};
                if (DatabaseUtils.queryNumEntries(db, "device", "ssid=? AND mac=?", key) > 0) {
                    db.execSQL("UPDATE device SET ip=?, update_scan_time=?, online=1, scan_count=scan_count+1"
                            + " WHERE ssid=? AND mac=?", new Object[]{info.ip, now, network, info.mac});
                } else {
                    values.clear();
                    values.put("ssid", network);
                    values.put("mac", info.mac);
                    values.put("ip", info.ip);
                    values.put("first_scan_time", now);
                    values.put("update_scan_time", now);
                    values.put("new_flag", scanInited ? 1 : 0);
                    values.put("online", 1);
                    values.put("scan_count", 1);
                    db.insert("device", null, values);
                    if (scanInited && !info.mac.equals(myMac)) {
                        addRecord(db, network, info.mac, info.ip, 1, now, 0);
                    }
                }
                if (scanInited && DatabaseUtils.queryNumEntries(db, "device_info", "mac=? AND known_type=2",
                        new String[]{info.mac}) > 0) {
                    long seen = DatabaseUtils.longForQuery(db, "SELECT scan_count FROM device WHERE ssid=? AND mac=?", key);
                    addRecord(db, network, info.mac, info.ip, 2, now, (int) Math.min(100, seen * 100 / Math.max(1, scanCount)));
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        SettingsPrefs.getInstance(context).setDeviceScanLastResult(ssid, results.size());
    }

    /**
     * The network's online (or offline) devices with what is known of each.
     */
    public List<DeviceInfo> queryDeviceInfoList(String ssid, boolean online) {
        List<DeviceInfo> list = new ArrayList<DeviceInfo>();
        Cursor c = getReadableDatabase().rawQuery("SELECT d.ip, d.mac, d.update_scan_time, i.vendor, i.netbios_name,"
                + " i.host_name, i.mdns_name, i.remark, i.category, i.known_type FROM device d"
                + " LEFT JOIN device_info i ON i.mac = d.mac WHERE d.ssid=? AND d.online=? ORDER BY d._id",
                new String[]{nn(ssid), online ? "1" : "0"});
        try {
            while (c.moveToNext()) {
                DeviceInfo info = new DeviceInfo();
                info.ip = c.getString(0);
                info.mac = c.getString(1);
                info.lastSeen = c.getLong(2);
                info.vendor = c.getString(3);
                info.deviceName = c.getString(4);
                info.hostName = c.getString(5);
                info.mdnsName = c.getString(6);
                info.remark = c.getString(7);
                info.category = c.getInt(8);
                info.knownType = c.getInt(9);
                list.add(info);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * Records of days before beforeDay (yyyyMMdd), newest day first, then by type. A page holds at
     * least limit records and always whole days, so the next page can start before its last day.
     */
    public List<WifiRecord> queryProtectRecordList(String beforeDay, int limit, String ssid) {
        List<WifiRecord> list = new ArrayList<WifiRecord>();
        if (beforeDay == null) {
            return list;
        }
        SQLiteDatabase db = getReadableDatabase();
        String selection = "r.ssid=? AND r.record_day<?";
        String[] args = new String[]{nn(ssid), beforeDay};
        Cursor last = db.query("protect_record r", new String[]{"record_day"}, selection, args, null, null,
                "record_day DESC", (limit - 1) + ",1");
        try {
            if (last.moveToFirst()) {
                selection += " AND r.record_day>=?";
                args = new String[]{nn(ssid), beforeDay, last.getString(0)};
            }
        } finally {
            last.close();
        }
        Cursor c = db.rawQuery("SELECT r.mac, r.ip, r.record_day, r.record_type, r.is_read, r.last_connect_time,"
                + " r.connect_rate, i.category, i.remark, i.vendor, i.mdns_name, i.netbios_name FROM protect_record r"
                + " LEFT JOIN device_info i ON i.mac = r.mac WHERE " + selection
                + " ORDER BY r.record_day DESC, r.record_type, r.last_connect_time DESC", args);
        try {
            while (c.moveToNext()) {
                WifiRecord record = new WifiRecord();
                record.setMac(c.getString(0));
                record.setIp(c.getString(1));
                record.setRecordDay(c.getString(2));
                record.setRecordType(c.getInt(3));
                record.setRead(c.getInt(4) == 1);
                record.setLastConnectTime(c.getLong(5));
                record.setConnectRate(c.getInt(6));
                record.setCategory(c.getInt(7));
                record.setRemark(c.getString(8));
                record.setVendor(c.getString(9));
                record.setMdnsName(c.getString(10));
                record.setNetbiosName(c.getString(11));
                list.add(record);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public void clearProtectRecordUnread(String ssid) {
        ContentValues values = new ContentValues();
        values.put("is_read", 1);
        getWritableDatabase().update("protect_record", values, "ssid=? AND is_read=0", new String[]{nn(ssid)});
    }

    /**
     * The device of the network with its info, in the column order DeviceBean.fill reads, or null.
     */
    public DeviceBean queryDeviceBean(String mac, String ssid) {
        if (TextUtils.isEmpty(mac)) {
            return null;
        }
        Cursor c = getReadableDatabase().rawQuery("SELECT d._id, d.mac, d.ip, d.ssid, d.first_scan_time,"
                + " d.update_scan_time, d.rssi, d.frequency, d.channel, d.new_flag, d.online, d.scan_count,"
                + " IFNULL(i.remark, ''), i.known_type, i.last_seen, i.ip, i.netbios_name, IFNULL(i.mac, d.mac),"
                + " i.vendor, i.category, i.mdns_name FROM device d LEFT JOIN device_info i ON i.mac = d.mac"
                + " WHERE d.mac=? AND d.ssid=?", new String[]{mac, nn(ssid)});
        try {
            return c.moveToFirst() ? new DeviceBean(c) : null;
        } finally {
            c.close();
        }
    }

    /**
     * 0 strange, 1 known, 2 blacklisted. True when stored.
     */
    public boolean setDeviceKnow(String mac, int knownType) {
        if (TextUtils.isEmpty(mac)) {
            return false;
        }
        SQLiteDatabase db = getWritableDatabase();
        ensureInfo(db, mac, null);
        ContentValues values = new ContentValues();
        values.put("known_type", knownType);
        return db.update("device_info", values, "mac=?", new String[]{mac}) > 0;
    }

    public boolean setDeviceRemark(String mac, String remark) {
        if (TextUtils.isEmpty(mac)) {
            return false;
        }
        SQLiteDatabase db = getWritableDatabase();
        ensureInfo(db, mac, null);
        ContentValues values = new ContentValues();
        values.put("remark", nn(remark));
        return db.update("device_info", values, "mac=?", new String[]{mac}) > 0;
    }

    public void clearWifiDeviceNew(String mac, String ssid) {
        if (TextUtils.isEmpty(mac)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("new_flag", 0);
        getWritableDatabase().update("device", values, "mac=? AND ssid=?", new String[]{mac, nn(ssid)});
    }

    /**
     * Time of the last scan of the network from this device, in ms; 0 when there was none.
     */
    public long getLastUpdateTime(String ssid, String myMac) {
        Cursor c = getReadableDatabase().query("scan", new String[]{"last_scan_time"}, "ssid=? AND my_mac=?",
                new String[]{nn(ssid), nn(myMac)}, null, null, null);
        try {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    /**
     * Of the MACs given, those whose lookup (NetBIOS, host and vendor) is stored already; the
     * caller queries the others.
     */
    public List<String> getInNeedQueryDeviceMac(Set<String> macs) {
        List<String> list = new ArrayList<String>();
        if (macs == null) {
            return list;
        }
        SQLiteDatabase db = getReadableDatabase();
        for (String mac : macs) {
            if (mac != null && DatabaseUtils.queryNumEntries(db, "device_info", "mac=? AND query_time>0",
                    new String[]{mac}) > 0) {
                list.add(mac);
            }
        }
        return list;
    }
}
