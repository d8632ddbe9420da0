package com.veltavo.wifikey.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.veltavo.wifikey.greendao.entity.CleanedAppInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for CLEANED_APP_INFO, the CLEAN_GRAY_APP_INFO layout without TO_STOP and ALREADY_READ, keyed
 * by PNAME.
 */
public class CleanedAppInfoDao
  extends AbstractDao<CleanedAppInfo, String>
{
  public static final String TABLENAME = "CLEANED_APP_INFO";

  public CleanedAppInfoDao(DaoConfig config, DaoSession daoSession) {
    super(config, daoSession);
  }

  public static void createTable(Database db, boolean ifNotExists)
  {
    String constraint = ifNotExists ? "IF NOT EXISTS " : "";
    // Column order must match bind positions 1 to 4 and cursor offsets 0 to 3 below.
    db.execSQL("CREATE TABLE " + constraint + "\"CLEANED_APP_INFO\" (" + "\"PNAME\" TEXT PRIMARY KEY NOT NULL ," + "\"clean_times\" INTEGER NOT NULL ," + "\"MAX_DOWNLOAD_SPEED\" INTEGER," + "\"LAST_BOOST_TIME\" INTEGER);");
  }

  @Override
  protected final void bindValues(SQLiteStatement stmt, CleanedAppInfo entity)
  {
    // Clears bindings left on the reused statement, so skipped nullable values are written as
    // NULL.
    stmt.clearBindings();

    String pname = entity.getPname();
    if (pname != null) {
      // A null pname leaves the NOT NULL primary key unbound and the insert fails.
      stmt.bindString(1, pname);
    }
    stmt.bindLong(2, entity.getCleanTimes());

    Long maxDownloadSpeed = entity.getMaxDownloadSpeed();
    if (maxDownloadSpeed != null) {
      stmt.bindLong(3, maxDownloadSpeed.longValue());
    }

    Long lastBoostTime = entity.getLastBoostTime();
    if (lastBoostTime != null) {
      stmt.bindLong(4, lastBoostTime.longValue());
    }
  }

  @Override
  protected final void bindValues(DatabaseStatement stmt, CleanedAppInfo entity)
  {
    stmt.clearBindings();

    String pname = entity.getPname();
    if (pname != null) {
      stmt.bindString(1, pname);
    }
    stmt.bindLong(2, entity.getCleanTimes());

    Long maxDownloadSpeed = entity.getMaxDownloadSpeed();
    if (maxDownloadSpeed != null) {
      stmt.bindLong(3, maxDownloadSpeed.longValue());
    }

    Long lastBoostTime = entity.getLastBoostTime();
    if (lastBoostTime != null) {
      stmt.bindLong(4, lastBoostTime.longValue());
    }
  }

  @Override
  public String getKey(CleanedAppInfo entity)
  {
    if (entity != null) {
      return entity.getPname();
    }
    return null;
  }

  @Override
  public CleanedAppInfo readEntity(Cursor cursor, int offset)
  {
    // clean_times is NOT NULL, so it is read without a null check; the speed and boost-time
    // columns may come back null.
    CleanedAppInfo entity = new CleanedAppInfo(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), cursor.getLong(offset + 1), cursor.isNull(offset + 2) ? null : Long.valueOf(cursor.getLong(offset + 2)), cursor.isNull(offset + 3) ? null : Long.valueOf(cursor.getLong(offset + 3))
      );
    return entity;
  }

  @Override
  protected final String updateKeyAfterInsert(CleanedAppInfo entity, long rowId)
  {
    // The key is the pname itself; rowId is not used.
    return entity.getPname();
  }

  @Override
  public String readKey(Cursor cursor, int offset)
  {
    return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
  }
}
