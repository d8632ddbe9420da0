package com.veltavo.wifikey.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;

/**
 * The grey list: packages that speed protection records for the user to decide on instead of
 * stopping them (table GRAY_LIST of its own database). Also names the mobile operator.
 */
public final class GrayListManager {
    public static final String DB_NAME = "gray_list.db";

    private static GrayListManager instance;

    private final Context context;
    private SQLiteDatabase db;
    private boolean mbInited;

    private GrayListManager(Context context) {
        this.context = context;
    }

    public static synchronized GrayListManager getInstance(Context context) {
        if (instance == null) {
            instance = new GrayListManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Opens the database, creating the table on first use.
     */
    public synchronized void initDatabase() {
        if (db == null) {
            db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
            db.execSQL("CREATE TABLE IF NOT EXISTS GRAY_LIST (PNAME TEXT PRIMARY KEY NOT NULL)");
        }
        mbInited = true;
    }

    public boolean isMbInited() {
        return mbInited;
    }

    /**
     * The name of the mobile network's operator, "" when there is none.
     */
    public String getOperator() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    public synchronized boolean grayListHaveThisPkg(String pkg) {
        initDatabase();
        Cursor cursor = db.rawQuery("SELECT 1 FROM GRAY_LIST WHERE PNAME = ?", new String[]{pkg});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * Takes pkg off the grey list once the user has decided on it.
     */
    public synchronized void deleteGrayListItem(String pkg) {
        initDatabase();
        db.delete("GRAY_LIST", "PNAME = ?", new String[]{pkg});
    }
}
