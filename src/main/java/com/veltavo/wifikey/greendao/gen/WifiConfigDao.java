/*
 * Maps WifiRecord objects to rows of WIFI_CONFIG, keyed by the text RSSID column. Properties fixes
 * each field's ordinal and column name, and createTable lays out the columns in the same order.
 * Both bindValues methods write a record into statement slots numbered ordinal + 1. readKey and
 * both readEntity methods read cursor columns at offset + ordinal. All of these rely on one shared
 * column order, so a new field must go at the same position in every one of them.
 */
package com.veltavo.wifikey.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.veltavo.wifikey.greendao.entity.WifiRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table [WIFI_CONFIG]
 */
public class WifiConfigDao extends AbstractDao<WifiRecord, String> {

    /**
     * The same name is quoted in createTable and used in the ALTER TABLE statement in
     * UpgradingOpenHelper.
     */
    public static final String TABLENAME = "WIFI_CONFIG";

    /**
     * Properties of entity WifiRecord.
     */
    public static class Properties {

        /**
         * The Property arguments are ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal is the column's position in createTable, and Rssid is the only
         * property flagged as primary key.
         */
        public final static Property Rssid = new Property(0, String.class, "rssid", true,
                "RSSID");
        public final static Property Ssid = new Property(1, String.class, "ssid", false, "ssid");
        public final static Property Password = new Property(2, String.class, "password", false, "password");
        public final static Property ConnectTimes = new Property(3, Integer.class, "connectTimes", false,
                "connect_times");
        public final static Property HistorySpeedTime = new Property(4, Long.class,
                "historySpeedTime", false, "history_speed_time");
        public final static Property HistorySpeed = new Property(5, Long.class,
                "historySpeed", false, "history_speed");
        public final static Property SafeTestResult = new Property(6, Integer.class,
                "safeTestResult", false, "safe_test_result");
        public final static Property SafeTestTime = new Property(7, Long.class,
                "safeTestTime", false, "safe_test_time");
        public final static Property Frequency = new Property(8, String.class,
                "frequency", false, "frequency");
        public final static Property LastConnectTime = new Property(9, Long.class,
                "lastConnectTime", false, "last_connect_time");
        public final static Property LastDayConnectTime = new Property(10, Long.class,
                "lastDayConnectTime", false, "last_day_connect_time");
        public final static Property IsCommonWifi = new Property(11, Boolean.class,
                "isCommonWifi", false, "is_common_wifi");
        /**
         * Latitude and longitude are Doubles, stored as REAL, bound with bindDouble and read with
         * getDouble.
         */
        public final static Property Latitude = new Property(12, Double.class,
                "latitude", false, "latitude");
        public final static Property Longitude = new Property(13, Double.class,
                "longitude", false, "longitude");
        public final static Property UploadFlag = new Property(14, Integer.class,
                "uploadFlag", false, "upload_flag");
        public final static Property LastEncryptionMode = new Property(15, Integer.class,
                "lastEncryptionMode", false, "last_encryption_mode");
        public final static Property LastConnectState = new Property(16, Integer.class,
                "lastConnectState", false, "last_connect_state");
        public final static Property SecurityLevel = new Property(17, Integer.class,
                "securityLevel", false, "security_level");

        /**
         * PwdBox has the last ordinal, 18, because the migration's ALTER TABLE ADD COLUMN appends
         * pwd_box after security_level, and that is where an upgraded table has it.
         */
        public final static Property PwdBox = new Property(18, String.class, "pwdBox", false,
                "pwd_box");
    }


    /**
     * DaoSession passes in a cloned config that carries the session's identity scope.
     */
    public WifiConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // RSSID is TEXT PRIMARY KEY NOT NULL, so every row needs a non-null RSSID and a second row
        // with the same RSSID conflicts; all other columns accept NULL. Booleans are stored as
        // INTEGER and Doubles as REAL.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"WIFI_CONFIG\" ("
                + "\"RSSID\" TEXT PRIMARY KEY NOT NULL ,"//0
                + "\"ssid\" TEXT,"//1
                + "\"password\" TEXT,"//2
                + "\"connect_times\" INTEGER,"//3
                + "\"history_speed_time\" INTEGER,"//4
                + "\"history_speed\" INTEGER,"//5
                + "\"safe_test_result\" INTEGER,"//6
                + "\"safe_test_time\" INTEGER,"//7
                + "\"frequency\" TEXT,"//8
                + "\"last_connect_time\" INTEGER,"//9
                + "\"last_day_connect_time\" INTEGER,"//10
                + "\"is_common_wifi\" INTEGER,"//11
                + "\"latitude\" REAL,"//12
                + "\"longitude\" REAL,"//13
                + "\"upload_flag\" INTEGER,"//14
                + "\"last_encryption_mode\" INTEGER,"//15
                + "\"last_connect_state\" INTEGER,"//16
                + "\"security_level\" INTEGER," +//17
                "\"pwd_box\" TEXT);")

        ;

    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WifiRecord entity) {
        // Clearing sets every slot to NULL first. A field that is null in this entity is then
        // stored as NULL, instead of keeping a value bound for an earlier entity when the
        // statement is reused.
        stmt.clearBindings();

        String rssid = entity.getRssid();
        if (rssid != null) {
            // Slots are one-based and equal the ordinal plus one, so rssid (ordinal 0) binds to
            // slot 1 and pwdBox (ordinal 18) to slot 19.
            stmt.bindString(1, rssid);
        }

        String ssid = entity.getSsid();
        if (ssid != null) {
            stmt.bindString(2, ssid);
        }

        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(3, password);
        }

        Integer connectTimes = entity.getConnectTimes();
        if (connectTimes != null) {
            // Integer values are widened to long for bindLong, and readEntity reads them back with
            // getInt.
            stmt.bindLong(4, connectTimes);
        }

        Long historySpeedTime = entity.getHistorySpeedTime();
        if (historySpeedTime != null) {
            stmt.bindLong(5, historySpeedTime);
        }

        Long historySpeed = entity.getHistorySpeed();
        if (historySpeed != null) {
            stmt.bindLong(6, historySpeed);
        }

        Integer safeTestResult = entity.getSafeTestResult();
        if (safeTestResult != null) {
            stmt.bindLong(7, safeTestResult);
        }

        Long safeTestTime = entity.getSafeTestTime();
        if (safeTestTime != null) {
            stmt.bindLong(8, safeTestTime);
        }

        String frequency = entity.getFrequency();
        if (frequency != null) {
            stmt.bindString(9, frequency);
        }

        Long lastConnectTime = entity.getLastConnectTime();
        if (lastConnectTime != null) {
            stmt.bindLong(10, lastConnectTime);
        }

        Long lastDayConnectTime = entity.getLastDayConnectTime();
        if (lastDayConnectTime != null) {
            stmt.bindLong(11, lastDayConnectTime);
        }

        Boolean IsCommonWifi = entity.getIsCommonWifi();
        if (IsCommonWifi != null) {
            // Booleans are written as 1 or 0, and readEntity turns any nonzero value back into
            // true.
            stmt.bindLong(12, IsCommonWifi ? 1L : 0L);
        }

        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(13, latitude);
        }

        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(14, longitude);
        }

        Integer uploadFlag = entity.getUploadFlag();
        if (uploadFlag != null) {
            stmt.bindLong(15, uploadFlag);
        }

        Integer lastEncryptionMode = entity.getLastEncryptionMode();
        if (lastEncryptionMode != null) {
            stmt.bindLong(16, lastEncryptionMode);
        }

        Integer lastConnectState = entity.getLastConnectState();
        if (lastConnectState != null) {
            stmt.bindLong(17, lastConnectState);
        }

        Integer securityLevel = entity.getSecurityLevel();
        if (securityLevel != null) {
            stmt.bindLong(18, securityLevel);
        }

        String pwdBox = entity.getPwdBox();
        if (pwdBox != null) {
            stmt.bindString(19, pwdBox);
        }
    }

    /**
     * This does the same binding as the SQLiteStatement overload, through greenDAO's statement
     * wrapper, so the slot numbers in both must be edited together.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, WifiRecord entity) {
        stmt.clearBindings();

        String rssid = entity.getRssid();
        if (rssid != null) {
            stmt.bindString(1, rssid);
        }

        String ssid = entity.getSsid();
        if (ssid != null) {
            stmt.bindString(2, ssid);
        }

        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(3, password);
        }

        Integer connectTimes = entity.getConnectTimes();
        if (connectTimes != null) {
            stmt.bindLong(4, connectTimes);
        }

        Long historySpeedTime = entity.getHistorySpeedTime();
        if (historySpeedTime != null) {
            stmt.bindLong(5, historySpeedTime);
        }

        Long historySpeed = entity.getHistorySpeed();
        if (historySpeed != null) {
            stmt.bindLong(6, historySpeed);
        }

        Integer safeTestResult = entity.getSafeTestResult();
        if (safeTestResult != null) {
            stmt.bindLong(7, safeTestResult);
        }

        Long safeTestTime = entity.getSafeTestTime();
        if (safeTestTime != null) {
            stmt.bindLong(8, safeTestTime);
        }

        String frequency = entity.getFrequency();
        if (frequency != null) {
            stmt.bindString(9, frequency);
        }

        Long lastConnectTime = entity.getLastConnectTime();
        if (lastConnectTime != null) {
            stmt.bindLong(10, lastConnectTime);
        }

        Long lastDayConnectTime = entity.getLastDayConnectTime();
        if (lastDayConnectTime != null) {
            stmt.bindLong(11, lastDayConnectTime);
        }

        Boolean IsCommonWifi = entity.getIsCommonWifi();
        if (IsCommonWifi != null) {
            stmt.bindLong(12, IsCommonWifi ? 1L : 0L);
        }

        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(13, latitude);
        }

        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(14, longitude);
        }

        Integer uploadFlag = entity.getUploadFlag();
        if (uploadFlag != null) {
            stmt.bindLong(15, uploadFlag);
        }

        Integer lastEncryptionMode = entity.getLastEncryptionMode();
        if (lastEncryptionMode != null) {
            stmt.bindLong(16, lastEncryptionMode);
        }

        Integer lastConnectState = entity.getLastConnectState();
        if (lastConnectState != null) {
            stmt.bindLong(17, lastConnectState);
        }

        Integer securityLevel = entity.getSecurityLevel();
        if (securityLevel != null) {
            stmt.bindLong(18, securityLevel);
        }

        String pwdBox = entity.getPwdBox();
        if (pwdBox != null) {
            stmt.bindString(19, pwdBox);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column at the given offset, and a NULL column gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public WifiRecord readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow ordinal order, so column offset + n fills the n-th
        // argument; with offset 0, column 8 becomes frequency. isNull is checked before each read,
        // so a NULL column becomes null rather than 0 or false.
        WifiRecord entity = new WifiRecord(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // rssid
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // ssid
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // password
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // connectTimes
                cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // historySpeedTime
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // historySpeed
                cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // safeTestResult
                cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // safeTestTime
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // frequency
                cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // lastConnectTime
                cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // lastDayConnectTime
                cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // IsCommonWifi
                cursor.isNull(offset + 12) ? null : cursor.getDouble(offset + 12), // latitude
                cursor.isNull(offset + 13) ? null : cursor.getDouble(offset + 13),
                cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // uploadFlag
                cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // lastEncryptionMode
                cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // lastConnectState
                cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // securityLevel
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18) //pwdBox
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, WifiRecord entity, int offset) {
        // This overwrites every field of an existing entity in place, setting a field to null when
        // its column is NULL, so none of the entity's earlier values survive.
        entity.setRssid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSsid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPassword(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setConnectTimes(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setHistorySpeedTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setHistorySpeed(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setSafeTestResult(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setSafeTestTime(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setFrequency(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLastConnectTime(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setLastDayConnectTime(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        // getShort(...) != 0 maps a stored 1 to true and 0 to false; a stored 2 would also read as
        // true.
        entity.setIsCommonWifi(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setLatitude(cursor.isNull(offset + 12) ? null : cursor.getDouble(offset + 12));
        entity.setLongitude(cursor.isNull(offset + 13) ? null : cursor.getDouble(offset + 13));
        entity.setUploadFlag(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setLastEncryptionMode(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setLastConnectState(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setSecurityLevel(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        // Rows that were present before the version 2 migration have NULL in pwd_box, so their
        // pwdBox is null.
        entity.setPwdBox(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
    }

    @Override
    protected final String updateKeyAfterInsert(WifiRecord entity, long rowId) {
        // The key is the RSSID text supplied by the caller, not SQLite's row id, so rowId is not
        // used and the entity's own RSSID is returned.
        return entity.getRssid();
    }

    @Override
    public String getKey(WifiRecord entity) {
        // A null entity gives a null key rather than an exception.
        return entity != null ? entity.getRssid() : null;
    }

    @Override
    protected final boolean hasKey(WifiRecord entity) {
        // Unlike getKey, this reads entity.getRssid() without a null check, so entity must not be
        // null.
        return entity.getRssid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
