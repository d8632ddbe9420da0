/*
 * Migrates older databases in place: for a stored version below 2, onUpgrade adds the pwd_box
 * column to WIFI_CONFIG.
 */
package com.veltavo.wifikey.greendao.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.veltavo.wifikey.util.Logger;

import org.greenrobot.greendao.database.Database;

public class UpgradingOpenHelper extends OpenHelper {
    public UpgradingOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        Logger.logInfo("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion);
        if (oldVersion < 2) {
            // Rows that already exist get NULL in the new column, and the column name comes from
            // WifiConfigDao so the two match.
            db.execSQL("alter table WIFI_CONFIG add column "+ WifiConfigDao.Properties.PwdBox.columnName+" text");
        }
    }
}
