package com.veltavo.wifikey.ads;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.veltavo.wifikey.greendao.DaoManager;
import com.veltavo.wifikey.greendao.entity.WifiRecord;
import com.veltavo.wifikey.greendao.gen.DaoSession;
import com.veltavo.wifikey.greendao.gen.WifiConfigDao;
import com.veltavo.wifikey.util.RequestUtils;
import com.veltavo.wifikey.util.WifiHelper;

import java.util.List;

/**
 * The app's records of Wi-Fi networks (table WIFI_CONFIG), one row per network keyed by its SSID
 * without quotes, so "Home" and "\"Home\"" are the same row.
 */
public final class WifiDbHelper {
    private static WifiDbHelper instance;

    private final Context context;
    private DaoSession daoSession;

    private WifiDbHelper(Context context) {
        this.context = context;
    }

    public static synchronized WifiDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WifiDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    private WifiConfigDao getDao() {
        if (daoSession == null) {
            daoSession = DaoManager.createDaoSession(context, true);
        }
        return daoSession == null ? null : daoSession.getWifiConfigDao();
    }

    /**
     * The record of ssid (quoted or not), or null when there is none or ssid is empty.
     */
    public synchronized WifiRecord queryWifiConfig(String ssid) {
        String key = WifiHelper.removeQuotedAndValidString(ssid);
        WifiConfigDao dao = getDao();
        if (TextUtils.isEmpty(key) || dao == null) {
            return null;
        }
        return dao.load(key);
    }

    /**
     * Stores the result of a security check of the current network: the step where it stopped
     * (1 to 4), or 5 when every step passed.
     */
    public synchronized void updateSafe(int result) {
        WifiRecord record = currentRecord();
        if (record != null) {
            record.setSafeTestResult(result);
            record.setSafeTestTime(System.currentTimeMillis());
            getDao().insertOrReplace(record);
        }
    }

    /**
     * Stores the measured download speed of the current network.
     */
    public synchronized void updateSpeed(long bytesPerSec) {
        WifiRecord record = currentRecord();
        if (record != null) {
            record.setHistorySpeed(bytesPerSec);
            record.setHistorySpeedTime(System.currentTimeMillis());
            getDao().insertOrReplace(record);
        }
    }

    /**
     * Records a successful connection to ssid: one more connect, its time and state, the password
     * and where it was used. With uploadPwd the password is marked for uploadNeedUpWifiInfo.
     */
    public synchronized void saveWifiConfig(String ssid, String password, int encryptionMode, int connectState,
            double latitude, double longitude, String pwdBox, boolean uploadPwd) {
        WifiRecord record = loadOrCreate(WifiHelper.removeQuotedAndValidString(ssid));
        if (record == null) {
            return;
        }
        record.setPassword(password);
        record.setConnectTimes(record.getConnectTimes() + 1);
        record.setLastConnectTime(System.currentTimeMillis());
        record.setLastConnectState(connectState);
        record.setLastEncryptionMode(encryptionMode);
        record.setLatitude(latitude);
        record.setLongitude(longitude);
        record.setPwdBox(pwdBox);
        if (uploadPwd) {
            record.setUploadFlag(1);
        }
        getDao().insertOrReplace(record);
    }

    /**
     * Shares each password marked for upload with the server and clears the mark of those it
     * took. Blocks; runs off the main thread.
     */
    public void uploadNeedUpWifiInfo(Context context) {
        WifiConfigDao dao;
        List<WifiRecord> records;
        synchronized (this) {
            dao = getDao();
            if (dao == null) {
                return;
            }
            records = dao.queryBuilder().where(WifiConfigDao.Properties.UploadFlag.eq(1)).build().list();
        }
        for (WifiRecord record : records) {
            // No BSSID is kept, so the server matches the network by its SSID. An unknown
            // security level is sent as 2 (secured), the default of the map's points.
            if (RequestUtils.uploadWifiPassword(context, record.getSsid(), null, record.getPassword(),
                    record.getLatitude() == null ? 0 : record.getLatitude(),
                    record.getLongitude() == null ? 0 : record.getLongitude(),
                    record.getSecurityLevel() == null ? 2 : record.getSecurityLevel())) {
                synchronized (this) {
                    record.setUploadFlag(0);
                    dao.update(record);
                }
            }
        }
    }

    private WifiRecord currentRecord() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
        return wifiInfo == null ? null : loadOrCreate(WifiHelper.removeQuotedAndValidString(wifiInfo.getSSID()));
    }

    /**
     * A new record starts with zero counts, speed and check result, which readers unbox.
     */
    private WifiRecord loadOrCreate(String key) {
        WifiConfigDao dao = getDao();
        if (TextUtils.isEmpty(key) || dao == null) {
            return null;
        }
        WifiRecord record = dao.load(key);
        if (record == null) {
            record = new WifiRecord();
            record.setRssid(key);
            record.setSsid(key);
            record.setConnectTimes(0);
            record.setHistorySpeed(0L);
            record.setHistorySpeedTime(0L);
            record.setSafeTestResult(0);
            record.setSafeTestTime(0L);
            record.setUploadFlag(0);
        }
        return record;
    }
}
