package com.veltavo.wifikey.greendao;

import android.content.Context;

import com.veltavo.wifikey.greendao.gen.DaoMaster;
import com.veltavo.wifikey.greendao.gen.DaoSession;
import com.veltavo.wifikey.greendao.gen.UpgradingOpenHelper;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Opens the app's greenDAO database once and hands out sessions over it.
 */
public final class DaoManager {
    public static final String DB_NAME = "wifikey.db";

    private static DaoMaster daoMaster;

    /**
     * Returns a new session, or null when the database cannot be opened. With identityScope true
     * the session caches loaded entities by key (greenDAO's session scope); false caches nothing.
     */
    public static synchronized DaoSession createDaoSession(Context context, boolean identityScope) {
        try {
            if (daoMaster == null) {
                UpgradingOpenHelper helper = new UpgradingOpenHelper(context.getApplicationContext(), DB_NAME, null);
                daoMaster = new DaoMaster(helper.getWritableDb());
            }
            return daoMaster.newSession(identityScope ? IdentityScopeType.Session : IdentityScopeType.None);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
