package com.veltavo.wifikey.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The grey list: packages that speed protection records for the user to decide on instead of
 * stopping them (table GRAY_LIST of its own database, filled from assets/gray_list.txt when it is
 * made). Also names the mobile operator.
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
     * Opens the database, creating the table on first use and filling it from the shipped list.
     * A database of version 0 is new; it becomes version 1 once filled, so packages the user has
     * decided on are not put back.
     */
    public synchronized void initDatabase() {
        if (db == null) {
            db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
            db.execSQL("CREATE TABLE IF NOT EXISTS GRAY_LIST (PNAME TEXT PRIMARY KEY NOT NULL)");
            if (db.getVersion() == 0) {
                loadGrayList();
            }
        }
        mbInited = true;
    }

    /**
     * Inserts the package names of assets/gray_list.txt (one a line, "#" starts a comment line) in
     * one transaction. On a read error nothing is kept and the next start tries again.
     */
    private void loadGrayList() {
        db.beginTransaction();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("gray_list.txt"), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (line.length() == 0 || line.startsWith("#")) {
                        continue;
                    }
                    ContentValues values = new ContentValues();
                    values.put("PNAME", line);
                    db.insert("GRAY_LIST", null, values);
                }
            } finally {
                reader.close();
            }
            db.setVersion(1);
            db.setTransactionSuccessful();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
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
