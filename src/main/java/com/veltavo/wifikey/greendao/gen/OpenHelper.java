/*
 * Opens the database at schema version 2 and, when the file is first created, builds every table
 * through DaoMaster.createAllTables; the class is abstract, so a subclass handles version changes.
 */
package com.veltavo.wifikey.greendao.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

public abstract class OpenHelper extends DatabaseOpenHelper {
    public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory, 2);
    }

    @Override
    public void onCreate(Database db) {
        DaoMaster.createAllTables(db, false);
    }
}
